/*
 * Copies the app database to and from files, clears the draw tables, and labels the server update
 * button. Backup writes to external files, and restore stages the chosen file in the cache
 * directory, checks it with SQLite, and only then moves it over the live database.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.*;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.nio.file.*;

public class BackupHelper {

	Activity activity;
	String dbName;

	public BackupHelper(Activity activity, String dbName, ScreenLayout layout, View root, boolean debug) {
		this.activity = activity;
		this.dbName = dbName;
	}

	/**
	 * Backup and delete are enabled only while the database file exists; the restore button is not
	 * changed.
	 */
	public void setupButtons(Button backup, Button restore, Button delete) {
		backup.setEnabled(activity.getDatabasePath(dbName).exists());
		delete.setEnabled(backup.isEnabled());
	}

	public void backup(Button backup, Button restore, Button delete) {
		// The copy goes to the app's external files directory under the database name, overwriting
		// an earlier backup.
		File file = new File(activity.getExternalFilesDir(null), dbName);
		try {
			Files.copy(activity.getDatabasePath(dbName).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			MessageHelper.show(activity, activity.getString(R.string.saved, file));
		} catch (IOException e) {
			MessageHelper.show(activity, e.toString());
		}
		setupButtons(backup, restore, delete);
	}

	public static void restore(Activity activity, ScreenLayout layout, String dbName, View root, boolean debug, String mainTable, String extraTable, Intent data) {
		// The file is staged first, so a file that fails the checks never replaces the live
		// database.
		File file = new File(activity.getCacheDir(), dbName);
		try ( InputStream in = activity.getContentResolver().openInputStream(data.getData()) ) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			String count;
			try ( SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY) ) {
				// This throws SQLiteException if the file is not a database or lacks the extras
				// table, and is caught as notBackup.
				DatabaseUtils.queryNumEntries(db, extraTable);
				// count comes from the staged file, so the message shows how many distinct draws
				// were restored.
				count = DatabaseUtils.stringForQuery(db, "select count(distinct drawID) from " + mainTable, null);
			}
			Files.move(file.toPath(), activity.getDatabasePath(dbName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			MessageHelper.show(activity, activity.getString(R.string.restored, count));
		} catch (IOException | SQLiteException e) {
			MessageHelper.show(activity, activity.getString(R.string.notBackup));
		}
	}

	/**
	 * Deletes every row from both draw tables; the userDraws table is left alone.
	 */
	public static void deleteUserArchive(Activity activity, ScreenLayout layout, String dbName, View root, boolean debug, String mainTable, String extraTable) {
		SQLiteDatabase db = CommonUtils.openDatabase(activity, layout, dbName);
		db.delete(mainTable, null, null);
		db.delete(extraTable, null, null);
		db.close();
		MessageHelper.show(activity, activity.getString(R.string.archiveDeleted));
	}

	public static void setupUpdateButton(Activity activity, Button button, View root) {
		String lastUpdate = CommonUtils.getPreferences(activity).getString("lastUpdate", null);
		// Without a recorded update, the button keeps its existing text.
		if ( lastUpdate != null ) button.setText(activity.getString(R.string.updateFromServer) + " (" + DateHelper.formatDate(lastUpdate) + ")");
	}

	public static void showInfo(Activity activity, View root, String url, String version) {
		((TextView) root.findViewById(R.id.infoText)).setText(activity.getString(R.string.infoText, version, url, LayoutFactory.getInfoDataHelper().getInfo(activity)));
	}
}
