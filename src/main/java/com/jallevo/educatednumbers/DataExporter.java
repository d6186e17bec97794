package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

public class DataExporter {

	public static void exportDraws(Activity activity, ScreenLayout layout, String dbName) {
		List<String> lines = new ArrayList<>();
		for ( String[] row : DrawListHelper.query(activity, layout, dbName, "draws", "extras", "", new ArrayList<>(), false, 0, -1).rows ) lines.add(row[0] + "," + row[1] + ",\"" + row[2] + "\",\"" + row[3] + "\"");
		write(activity, "draws.csv", lines);
	}

	public static void exportCombinations(Activity activity, CombinationsHelper helper, View root) {
		List<String> lines = new ArrayList<>();
		for ( String[] row : helper.rows ) lines.add(String.join(",", row));
		write(activity, "combinations.csv", lines);
	}

	private static void write(Activity activity, String name, List<String> lines) {
		File file = new File(activity.getExternalFilesDir(null), name);
		try {
			Files.write(file.toPath(), lines);
			MessageHelper.show(activity, activity.getString(R.string.saved, file));
		} catch (IOException e) {
			MessageHelper.show(activity, e.toString());
		}
	}
}
