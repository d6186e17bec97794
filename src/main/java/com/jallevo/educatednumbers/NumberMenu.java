/*
 * Opens a dialog titled with the number. It says whether the draw holds that number and offers a
 * button that toggles the number as a favorite and then runs done, if done is not null.
 */
package com.jallevo.educatednumbers;

import android.app.*;

import java.util.List;

public class NumberMenu {

	public static void show(Activity activity, ScreenLayout layout, AppHelper.Draw draw, int number, List<Integer> favoriteNumbers, Favorites favorites, Runnable done) {
		new AlertDialog.Builder(activity).setTitle(String.valueOf(number))
				.setMessage(draw.numbers.contains(number) ? R.string.inUserDraw : R.string.notInUserDraw)
				.setPositiveButton(favoriteNumbers.contains(number) ? R.string.removeFavorite : R.string.addFavorite, (dialog, which) -> {
					favorites.toggle(number);
					if ( done != null ) done.run();
				}).show();
	}
}
