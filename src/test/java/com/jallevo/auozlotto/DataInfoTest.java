package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.view.View;
import android.widget.*;

import com.jallevo.educatednumbers.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class DataInfoTest extends Harness {

	void restore(File file) {
		activity.getFragmentManager().findFragmentById(R.id.container).onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void backupDeleteAndRestore() throws Exception {
		store();
		View root = menu(9);
		root.findViewById(R.id.btnBackup).performClick();
		File backup = new File(toast().replace("Saved to ", ""));
		assertTrue(backup.exists());
		root.findViewById(R.id.btnDeleteUserArchive).performClick();
		assertEquals("All draws deleted", toast());
		assertEquals("00", query("select count(*) from draws") + query("select count(*) from extras"));
		restore(backup);
		assertEquals("3 draws restored", toast());
		assertEquals("21", query("select count(*) from draws"));
	}

	@Test
	public void aFileThatIsNoBackupIsRefused() throws Exception {
		store();
		menu(9);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.writeString(file.toPath(), "no database");
		restore(file);
		assertEquals("Not a backup", toast());
		assertEquals("21", query("select count(*) from draws"));
	}

	@Test
	public void updatesFromTheServerWhenConnected() throws Exception {
		store();
		db().execSQL("delete from draws where drawID = 2050");
		serve("[]");
		Button update = menu(9).findViewById(R.id.doInternetUpdate);
		update.performClick();
		await(() -> "1 draws stored".equals(toast()));
		assertTrue(update.getText().toString().startsWith("Update from server ("));
		assertEquals("2050", query("select max(drawID) from draws"));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		update.performClick();
		assertEquals("No internet\nConnect and try again.", toast());
	}

	@Test
	public void reInsertsTheBundledDrawsAndBackupNeedsTheDatabase() throws Exception {
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("currentScreen", 9).commit();
		start();
		assertFalse(activity.findViewById(R.id.btnBackup).isEnabled());
		activity.findViewById(R.id.btnReInsertDrawData).performClick();
		await(() -> "3 draws stored".equals(toast()));
		assertEquals("3", query("select count(distinct drawID) from draws"));
	}

	@Test
	public void infoShowsVersionUrlAndDraws() throws Exception {
		store();
		assertEquals("Version 1.0\nhttps://app.example\n3 draws, last 2050", ((TextView) menu(9).findViewById(R.id.infoText)).getText().toString());
	}
}
