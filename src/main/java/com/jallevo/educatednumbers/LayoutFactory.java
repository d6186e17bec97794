/*
 * Builds a ScreenLayout.Display from a user level and keeps one InfoDataHelper in a static field
 * that every caller shares through its setter and getter.
 */
package com.jallevo.educatednumbers;

public class LayoutFactory {

	static InfoDataHelper infoDataHelper;

	public static int getLayout(int layout) {
		return layout;
	}

	public static ScreenLayout.Display createDisplay(int level, ScreenLayout.Config config) {
		ScreenLayout.Display display = new ScreenLayout.Display();
		// Level 1 gives freeVersion true, upgradeLevel 2 and 2 sections. Level 4 gives false, 0
		// and 8, and 8 stays the cap for higher levels.
		display.freeVersion = level < 2;
		display.upgradeLevel = level < 4 ? level + 1 : 0;
		display.sections = Math.min(2 * level, 8);
		return display;
	}

	public static void setInfoDataHelper(InfoDataHelper helper) {
		infoDataHelper = helper;
	}

	public static InfoDataHelper getInfoDataHelper() {
		return infoDataHelper;
	}
}
