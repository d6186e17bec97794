/*
 * Reads and saves the user's own picks in the userDraws table, opening and closing the database on
 * each call. getCurrentDraw returns the row with the highest drawID, and saveUserDraw validates
 * the numbers against the layout's count and range before writing.
 */
package com.jallevo.auozlotto;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.*;

import org.json.JSONObject;

import java.util.Map;

public class UserDrawManager {

	Activity activity;
	String dbName;
	ScreenLayout screenLayout;

	public UserDrawManager(Activity activity, String dbName, ScreenLayout screenLayout, JSONObject purchaseInfo, Runnable listener, View rootView) {
		this.activity = activity;
		this.dbName = dbName;
		this.screenLayout = screenLayout;
	}

	/**
	 * On an empty table, drawID and drawDate stay null and numbers stays empty.
	 */
	public AppHelper.Draw getCurrentDraw() {
		AppHelper.Draw draw = new AppHelper.Draw();
		SQLiteDatabase db = CommonUtils.openDatabase(activity, screenLayout, dbName);
		try ( Cursor c = db.rawQuery("select drawID, drawDate, numbers from userDraws order by drawID desc limit 1", null) ) {
			if ( c.moveToFirst() ) {
				draw.drawID = c.getString(0);
				draw.drawDate = c.getString(1);
				for ( int n : CommonUtils.parseNumbers(c.getString(2), 0, Integer.MAX_VALUE) ) draw.numbers.add(n);
			}
		} finally {
			db.close();
		}
		return draw;
	}

	public void saveUserDraw(Map<Integer, String> mapRowPosUniqueID, String drawID, String drawDate, String message, String numbers, boolean updateStats) {
		// Input must be exactly userNumbersCount distinct numbers in 1..maxNumber,
		// comma-separated; parseNumbers trims each part, so "5, 12,30" passes for a count of 3.
		if ( CommonUtils.parseNumbers(numbers, screenLayout.config.userNumbersCount, screenLayout.config.maxNumber) == null ) {
			MessageHelper.show(activity, activity.getString(R.string.wrongInput));
			return;
		}
		SQLiteDatabase db = CommonUtils.openDatabase(activity, screenLayout, dbName);
		// Values bind in column order drawID, drawDate, numbers, message; spaces are removed so
		// DrawListHelper.matches can compare parts as plain strings, for example "5,12,30".
		db.execSQL("insert or replace into userDraws values (?, ?, ?, ?)", new Object[] { drawID, drawDate, numbers.replace(" ", ""), message });
		db.close();
	}
}
