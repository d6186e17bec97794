package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener {

	void saveUserDraw(Map<Integer, String> mapRowPosUniqueID, String userDrawID, String userDrawDate, String userDrawMessage, String drawNumbersToInset, boolean updateStats);

	DrawListHelper.Holder getHolder();

	void setHolder(DrawListHelper.Holder holder);

	void loadDraws();
}
