/*
 * Stores one draw from a JSON object and reports which of its numbers the user picked. insertDraw
 * replaces that draw's rows through DrawListHelper.storeDraw, reads the userDraws row with the
 * highest drawID, and filters both drawn arrays against it into a MatchResult.
 */
package com.jallevo.auozlotto;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.*;

import org.json.JSONObject;

import java.util.Arrays;

public class DrawInserter {

	public static class MatchResult {
		public int[] matchedNumbers, matchedExtraNumbers;
	}

	SQLiteDatabase db;

	public DrawInserter(SQLiteDatabase db) {
		this.db = db;
	}

	public MatchResult insertDraw(JSONObject draw) {
		// optString gives an empty string for a missing key, which parses to an empty array. Count
		// 0 with a bound of Integer.MAX_VALUE accepts any number of positive, distinct values.
		int[] numbers = CommonUtils.parseNumbers(draw.optString("numbers"), 0, Integer.MAX_VALUE), extras = CommonUtils.parseNumbers(draw.optString("extraNumbers"), 0, Integer.MAX_VALUE), user = {};
		DrawListHelper.storeDraw(db, MainActivityFragment.getMainTable(), MainActivityFragment.getExtraTable(), draw.optString("drawID"), draw.optString("drawDate"), numbers, extras);
		try ( Cursor c = db.rawQuery("select numbers from userDraws order by drawID desc limit 1", null) ) {
			if ( c.moveToFirst() ) user = CommonUtils.parseNumbers(c.getString(0), 0, Integer.MAX_VALUE);
		}
		MatchResult result = new MatchResult();
		result.matchedNumbers = matched(user, numbers);
		result.matchedExtraNumbers = matched(user, extras);
		return result;
	}

	/**
	 * Keeps drawn order. For example, user {3,7,12} with drawn {7,20,3} gives {7,3}, and with no
	 * user draw stored the result is empty.
	 */
	private static int[] matched(int[] user, int[] drawn) {
		return Arrays.stream(drawn).filter(n -> Arrays.stream(user).anyMatch(u -> u == n)).toArray();
	}
}
