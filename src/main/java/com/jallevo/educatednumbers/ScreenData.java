package com.jallevo.educatednumbers;

public class ScreenData {

	public final int maxNumber;

	public ScreenData(ScreenLayout layout) {
		maxNumber = layout.config.maxNumber;
	}
}
