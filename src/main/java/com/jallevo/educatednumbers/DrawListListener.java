/*
 * Callbacks a draw-list screen provides so DrawListHelper can hand it loaded rows, save a pick and
 * trigger a reload.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener {

	void saveUserDraw(Map<Integer, String> mapRowPosUniqueID, String userDrawID, String userDrawDate, String userDrawMessage, String drawNumbersToInsert, boolean updateStats);

	DrawListHelper.Holder getHolder();

	void setHolder(DrawListHelper.Holder holder);

	void loadDraws();
}
