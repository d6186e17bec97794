/*
 * Copies maxNumber from the layout's config once, at construction, so later config changes don't
 * reach it.
 */
package com.jallevo.educatednumbers;

public class ScreenData {

	public int maxNumber;

	public ScreenData(ScreenLayout layout) {
		maxNumber = layout.config.maxNumber;
	}
}
