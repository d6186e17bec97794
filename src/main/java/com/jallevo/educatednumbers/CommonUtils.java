/*
 * Shared helpers for preferences, logging, the database, number-list parsing and HTTP requests.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.*;

import java.io.*;
import java.net.*;
import java.util.*;

public class CommonUtils {

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static JSONObject createSettings(String json) {
		try {
			// A null input gives an empty settings object.
			return new JSONObject(json == null ? "{}" : json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void reportError(int code, String message, Throwable error) {
		Log.e("CommonUtils", code + ": " + message, error);
	}

	public static SQLiteDatabase openDatabase(Context context, ScreenLayout layout, String dbName) {
		// Every open runs the whole schema.sql script again, so its statements must tolerate an
		// existing schema; pieces are split on semicolons, and blank ones are skipped.
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		try ( InputStream in = context.getAssets().open("schema.sql") ) {
			for ( String sql : new String(in.readAllBytes()).split(";") )
				if ( !sql.isBlank() ) db.execSQL(sql);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return db;
	}

	// Null unless count (0: any) different numbers within 1..max, comma-separated.
	public static int[] parseNumbers(String text, int count, int max) {
		try {
			// For example, "5, 12,30" with count 3 and max 45 gives {5,12,30}; "5,5,9" fails the
			// distinct check and gives null, and "" gives an empty array only when count is 0.
			// text must not be null.
			int[] numbers = text.isEmpty() ? new int[0] : Arrays.stream(text.split(",")).mapToInt(n -> Integer.parseInt(n.trim())).toArray();
			return (count == 0 || count == numbers.length) && Arrays.stream(numbers).allMatch(n -> n > 0 && n <= max) && Arrays.stream(numbers).distinct().count() == numbers.length ? numbers : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// GET, or POST of the body; the serverUrl preference replaces url.
	public static String request(Context context, String url, String path, String body) throws IOException {
		// A stored serverUrl replaces the base url, and path is appended to whichever is used.
		HttpURLConnection connection = (HttpURLConnection) new URL(getPreferences(context).getString("serverUrl", url) + path).openConnection();
		// Only the connect timeout is set; reading has no timeout here.
		connection.setConnectTimeout(10000);
		if ( body != null ) {
			// Enabling output makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes());
		}
		// An error status makes getInputStream throw an IOException, which reaches the caller.
		try ( InputStream in = connection.getInputStream() ) {
			return new String(in.readAllBytes());
		}
	}
}
