/*
 * Groups a screen's Config, Display and GraphicManager in public mutable fields that callers fill
 * and read directly.
 */
package com.jallevo.educatednumbers;

import org.json.JSONObject;

import java.util.Map;

public class ScreenLayout {
	public Config config;
	public Display display;
	public GraphicManager graphics;

	public static class Config {
		public JSONObject settings;
		public boolean customSettings, showExtraBall, showStats, showFavorites, showHistory;
		public int mainLayout, appCode, containerType, itemCount, statsCount, numbersCount, userNumbersCount, statsNumbersCount, startTab, numberOffset, maxNumber, extraMaxNumber, extraNumbersCount;
		public PrizeTier[] prizeTiers;
		public Runnable listener;
		public Map<String, Integer> versionCodes;
	}

	/**
	 * LayoutFactory.createDisplay fills these fields from a user level. From level 4 up it sets
	 * upgradeLevel to 0.
	 */
	public static class Display {
		public boolean freeVersion;
		public int upgradeLevel, sections;
	}
}
