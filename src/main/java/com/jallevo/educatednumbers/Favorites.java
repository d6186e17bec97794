/*
 * Keeps favourite numbers as a string set in the shared settings preferences.
 */
package com.jallevo.educatednumbers;

import android.content.*;

import java.util.*;

public class Favorites {

	SharedPreferences preferences;

	public Favorites(Context context) {
		preferences = CommonUtils.getPreferences(context);
	}

	Set<String> getNumbers() {
		// A copy is returned because the set from getStringSet must not be modified.
		return new HashSet<>(preferences.getStringSet("favorites", new HashSet<>()));
	}

	public void toggle(int number) {
		Set<String> numbers = getNumbers();
		// remove returns false when the number was absent, so it is added instead, toggling its
		// state.
		if ( !numbers.remove(String.valueOf(number)) ) numbers.add(String.valueOf(number));
		preferences.edit().putStringSet("favorites", numbers).apply();
	}
}
