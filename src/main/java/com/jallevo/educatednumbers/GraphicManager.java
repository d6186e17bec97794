/*
 * Sets the root view's background by free or paid status, doing nothing without a manager.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public class GraphicManager {

	public static GraphicManager create() {
		return new GraphicManager();
	}

	public static void applyBackground(boolean freeVersion, GraphicManager graphicManager, View root) {
		if ( graphicManager != null ) root.setBackgroundColor(freeVersion ? 0xFFFFF8E1 : 0xFFE8F5E9);
	}
}
