package com.jallevo.auozlotto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class DataInfoTest extends Harness {

	void restore(File file) {
		activity.getFragmentManager().findFragmentById(R.id.container).onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void backupDeleteAndRestore() throws Exception {
		store();
		menu(9);
		click(R.id.btnBackup);
		File backup = new File(toast().replace("Saved to ", ""));
		click(R.id.btnDeleteUserArchive);
		assertEquals("All draws deleted 00", toast() + " " + query("select count(*) from draws") + query("select count(*) from extras"));
		restore(backup);
		assertEquals("3 draws restored 21", toast() + " " + query("select count(*) from draws"));
	}

	@Test
	public void aFileThatIsNoBackupIsRefused() throws Exception {
		store();
		menu(9);
		File file = new File(app.getCacheDir(), "notes.txt");
		Files.writeString(file.toPath(), "no database");
		restore(file);
		assertEquals("Not a backup 21", toast() + " " + query("select count(*) from draws"));
	}

	@Test
	public void updatesFromTheServerOnlyWhenConnected() throws Exception {
		store();
		db().execSQL("delete from draws where drawID = 2050");
		serve("[]");
		Button update = menu(9).findViewById(R.id.doInternetUpdate);
		click(R.id.doInternetUpdate);
		await(() -> "1 draws stored".equals(toast()));
		assertTrue(update.getText().toString().startsWith("Update from server ("));
		assertEquals("2050", query("select max(drawID) from draws"));
		offline();
		click(R.id.doInternetUpdate);
		assertEquals("No internet\nConnect and try again.", toast());
	}

	@Test
	public void reInsertsTheBundledDrawsAndBackupNeedsTheDatabase() throws Exception {
		prefs().edit().putInt("currentScreen", 9).commit();
		start();
		assertFalse(activity.findViewById(R.id.btnBackup).isEnabled());
		click(R.id.btnReInsertDrawData);
		await(() -> "3 draws stored".equals(toast()));
		assertEquals("3", query("select count(distinct drawID) from draws"));
	}

	@Test
	public void infoShowsVersionUrlAndDraws() throws Exception {
		store();
		assertEquals("Version 1.0\nhttps://app.example\n3 draws, last 2050", ((TextView) menu(9).findViewById(R.id.infoText)).getText().toString());
	}
}
