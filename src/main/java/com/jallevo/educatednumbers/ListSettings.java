/*
 * Reads the newestFirst preference, which is true until something stores false.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class ListSettings {

	public static boolean load(Context context) {
		return CommonUtils.getPreferences(context).getBoolean("newestFirst", true);
	}
}
