/*
 * Writes draw rows or the last loaded combination rows to CSV files in the app's external files
 * directory, four quoted cells per line.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

public class DataExporter {

	public static void exportDraws(Activity activity, ScreenLayout layout, String dbName) {
		// An offset of 0 with a count of -1 means no limit in SQLite, so every draw is exported.
		write(activity, "draws.csv", DrawListHelper.query(activity, layout, dbName, "draws", "extras", "", new ArrayList<>(), false, 0, -1).rows);
	}

	public static void exportCombinations(Activity activity, CombinationsHelper helper, View root) {
		write(activity, "combinations.csv", helper.rows);
	}

	private static void write(Activity activity, String name, List<String[]> rows) {
		File file = new File(activity.getExternalFilesDir(null), name);
		List<String> lines = new ArrayList<>();
		// Rows are cut or padded to four cells, so a draw row's fifth field, the user numbers, is
		// left out.
		for ( String[] row : rows ) lines.add("\"" + String.join("\",\"", Arrays.copyOf(row, 4)) + "\"");
		try {
			Files.write(file.toPath(), lines);
			MessageHelper.show(activity, activity.getString(R.string.saved, file));
		} catch (IOException e) {
			MessageHelper.show(activity, e.toString());
		}
	}
}
