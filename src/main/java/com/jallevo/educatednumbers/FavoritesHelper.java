/*
 * Returns the stored favourites that lie in 1..maxNumber as integers, sorted when asked.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class FavoritesHelper {

	public static List<Integer> load(Favorites favorites, ScreenData data, boolean sorted) {
		List<Integer> numbers = new ArrayList<>();
		for ( String number : favorites.getNumbers() ) {
			int n = Integer.parseInt(number);
			if ( n >= 1 && n <= data.maxNumber ) numbers.add(n);
		}
		if ( sorted ) Collections.sort(numbers);
		return numbers;
	}
}
