/*
 * Builds the data info text from the number of distinct draws and the highest drawID. An aggregate
 * query always returns one row, so moveToFirst needs no check, and an empty table gives 0 and 0.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class InfoDataHelper {

	String dbName;

	public InfoDataHelper(String dbName) {
		this.dbName = dbName;
	}

	public String getInfo(Context context) {
		SQLiteDatabase db = CommonUtils.openDatabase(context, null, dbName);
		try ( Cursor c = db.rawQuery("select count(distinct drawID), ifnull(max(drawID), 0) from draws", null) ) {
			c.moveToFirst();
			return context.getString(R.string.infoData, c.getInt(0), c.getInt(1));
		} finally {
			db.close();
		}
	}
}
