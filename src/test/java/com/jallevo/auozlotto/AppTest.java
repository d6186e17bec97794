/*
 * Robolectric tests that drive the app through its menu, dialogs, buttons and push service, then
 * check toasts, list rows, notifications, preferences and exported files. The helpers share state
 * through fields. serve starts an AppServer and stores its URL in preferences, and store seeds the
 * database. start builds the activity, and menu calls start first when no activity exists yet.
 * idle runs the tasks queued on the main looper, while await polls for work done on other threads.
 */
package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until start runs.
	 */
	MainActivityFragment activity;
	AppServer server;
	ListView list;

	/**
	 * Each call returns a new editor, so callers commit before start to have the value read at
	 * launch.
	 */
	android.content.SharedPreferences.Editor prefs() {
		return CommonUtils.getPreferences(app).edit();
	}

	JSONArray bundled() throws Exception {
		return new JSONArray(new String(app.getAssets().open("draws.json").readAllBytes()));
	}

	/**
	 * The server answers from the bundled draws and the given affiliates. Single-quoted JSON is
	 * accepted by org.json.
	 */
	void serve(String affiliates) throws Exception {
		server = new AppServer(bundled(), new JSONArray(affiliates));
		prefs().putString("serverUrl", server.url()).commit();
	}

	/**
	 * Inserts the first three bundled draws, so draws.json needs at least three entries, and gives
	 * draw 2050 the user numbers. "insert or replace" lets one test call this twice.
	 */
	void store(String userNumbers) throws Exception {
		SQLiteDatabase db = db();
		for ( int i = 0; i < 3; i++ ) new DrawInserter(db).insertDraw(bundled().getJSONObject(i));
		db.execSQL("insert or replace into userDraws values (2050, '', ?, '')", new Object[] { userNumbers });
		db.close();
	}

	SQLiteDatabase db() {
		return CommonUtils.openDatabase(app, null, "jallevo.auozlotto.db");
	}

	/**
	 * setup() creates, starts and resumes the activity. idle then runs whatever it posted.
	 */
	void start() {
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		idle();
	}

	/**
	 * The id is sent as an options-panel selection. Screen numbers such as 3 and 5 work here as
	 * well as R.id actions, and the container holds the resulting screen.
	 */
	View menu(int id) {
		if ( activity == null ) start();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
		idle();
		return activity.findViewById(R.id.container);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 seconds, running the looper each time. A
	 * timeout then fails the assertion instead of hanging.
	 */
	void await(BooleanSupplier condition) throws Exception {
		for ( int i = 0; i < 500 && !condition.getAsBoolean(); i++ ) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * texts[i] goes to child i of the latest dialog's view, so that view's first children must be
	 * EditTexts. The positive button is pressed afterwards.
	 */
	void answer(String... texts) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for ( int i = 0; i < texts.length; i++ ) ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	String row(int i) {
		return list.getItemAtPosition(i).toString();
	}

	/**
	 * The latest toast's text from index 9 on is taken as the path of the written file. Its lines
	 * come back as a bracketed list.
	 */
	String saved() throws Exception {
		return Files.readAllLines(Paths.get(toast().substring(9))).toString();
	}

	MyFcmListenerService service() {
		return Robolectric.buildService(MyFcmListenerService.class).create().get();
	}

	/**
	 * The JSON travels under the "jsonMessage" key. The result holds every notification posted so
	 * far, not only the new one.
	 */
	List<Notification> push(String json) {
		service().onMessageReceived(new RemoteMessage(Map.of("jsonMessage", json)));
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void startsOnTheDrawListReopensTheScreenLastChosenAndFollowsTheLevel() {
		String text = "";
		// level += 3 runs level 1 and then level 4, giving "true22" and "false08", as
		// createDisplay computes.
		for ( int level = 1; level < 5; level += 3 ) {
			prefs().putInt("savedUserLevel", level).commit();
			start();
			ScreenLayout holder = MainActivityFragment.screenLayout;
			for ( PrizeTier tier : holder.config.prizeTiers ) text += level > 1 ? "" : tier.name;
			text += " " + holder.display.freeVersion + holder.display.upgradeLevel + holder.display.sections + (holder.graphics != null) + " " + activity.getTitle() + " ";
			// Choosing screen 5, Pairs, is what the next start reopens, so the second title is
			// Pairs.
			menu(5);
		}
		assertEquals("9th8th7th6th5th4th3rd2nd1st true22true Draws  false08false Pairs ", text);
	}

	@Test
	public void theDrawList() throws Exception {
		store("1,9,16,23,29,11,30");
		// Removing draw 2050 lets the remote check fetch it back, bringing the list to 3 rows.
		db().execSQL("delete from draws where drawID = 2050");
		serve("[]");
		list = menu(3).findViewById(R.id.drawList);
		menu(R.id.actionBar_checkRemoteForNewDraw);
		await(() -> list.getCount() == 3);
		assertTrue(row(0).endsWith("11,30\n5+2 4th"));
		list.performItemClick(null, 1, 0);
		// New numbers for the draw in row 1 change that row's result from its earlier one to 6+1
		// 2nd.
		answer("4,9,12,23,33,38,7");
		await(() -> row(1).endsWith("\n6+1 2nd"));
		menu(R.id.actionBar_exportData);
		assertTrue(saved().startsWith("[\"2048\",\"2026-11-24\",\"2,9,15,23,31,40,44\",\"5,18\", \"2049"));
		menu(R.id.actionBar_search);
		answer("9,44");
		assertEquals(1, list.getCount());
		// The expected toast and first row show the entry with 46 refused and the second one
		// stored as draw 2051, the newest row.
		for ( String numbers : new String[] { "1,2,3,4,5,6,46", "3,11,17,24,30,38,44" } ) {
			menu(R.id.actionBar_addNewDraw);
			answer("2051", "2026-12-15", numbers, "8,21");
		}
		await(() -> list.getCount() == 4);
		assertEquals("Check what you typed 2051  Dec 15, 2026\n3,11,17,24,30,38,44 + 8,21", toast() + " " + row(0));
		prefs().putBoolean("usrChooseStats", false).commit();
		start();
		assertEquals("You chose to keep no draws.", toast());
	}

	@Test
	public void thePairs() throws Exception {
		store("9");
		ViewGroup rows = menu(5).findViewById(R.id.combinationRows);
		// Two clicks on sortHits, with pauses, put number 9's row first. Its text "9 23 3 2050" is
		// also the start of the export.
		for ( int i = 0; i < 2; i++ ) {
			Thread.sleep(300);
			idle();
			click(R.id.sortHits);
		}
		await(() -> ((ViewGroup) rows.getChildAt(0)).getChildAt(0).getId() == 9);
		menu(R.id.actionBar_exportData);
		assertEquals("2 9 23 3 2050 [\"9\",\"23\",\"3\",\"2050\", ", rows.getChildCount() + " " + shadowOf(rows.getChildAt(0)).innerText() + " " + saved().substring(0, 22));
		assertTrue(activity.findViewById(9).performLongClick());
		click(9);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The title and message are read after the click. "Yours" is the in-draw text because the
		// stored user number is 9.
		assertEquals("9 Yours [9]", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " " + CommonUtils.getPreferences(app).getStringSet("favorites", null));
		click(R.id.popupWindowBtnUpgrade);
		String unpaid = toast();
		activity.getBillingHelper().setPaidForTest(true);
		click(R.id.popupWindowBtnUpgrade);
		// The first upgrade is refused while billing answers unpaid. Once it is paid, sections
		// become 4, which is what createDisplay gives for level 2.
		assertEquals("Not purchased 4", unpaid + " " + MainActivityFragment.screenLayout.display.sections);
	}

	@Test
	public void theDataScreen() throws Exception {
		prefs().putInt("currentScreen", 9).commit();
		start();
		click(R.id.btnReInsertDrawData);
		await(() -> "3 draws stored".equals(toast()));
		click(R.id.btnBackup);
		File backup = new File(toast().substring(9));
		click(R.id.btnDeleteUserArchive);
		String text = toast() + DatabaseUtils.queryNumEntries(db(), "draws");
		Fragment screen = activity.getFragmentManager().findFragmentById(R.id.container);
		// The first pass restores the real backup, with "3 draws restored". The file is then
		// overwritten, so the second pass reports "Not a backup".
		for ( int i = 0; i < 2; i++ ) {
			screen.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
			text += " " + toast();
			Files.writeString(backup.toPath(), "no database");
		}
		start();
		assertEquals("All draws deleted0 3 draws restored Not a backup Version 1.0\nhttps://app.example\n3 draws, last 2050", text + " " + ((TextView) activity.findViewById(R.id.infoText)).getText());
		db().execSQL("delete from draws where drawID = 2050");
		serve("[]");
		click(R.id.doInternetUpdate);
		await(() -> "1 draws stored".equals(toast()));
		assertTrue(((TextView) activity.findViewById(R.id.doInternetUpdate)).getText().toString().startsWith("Update from server ("));
		// With no active network the update stops at once, before any request.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.doInternetUpdate);
		assertEquals("No internet\nConnect and try again.", toast());
	}

	@Test
	public void pushMessages() throws Exception {
		String draw = bundled().getJSONObject(0).put("isDraw", true).put("generateNotification", true).toString();
		store("5,18,1,3,4,6,7");
		push(draw);
		push("{");
		push("{'isMessage':true,'messageBody':'Body'}");
		// Only this message carries a URL, so its content intent is a view of that address.
		Notification shown = push("{'isMessage':true,'messageTitle':'Hi','messageURL':'https://shop.example'}").get(0);
		store("2,9,5,1,3,4,6");
		assertEquals("https://shop.example", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
		// Draw 2048 has main numbers 2,9,15,23,31,40,44 and extras 5,18. The user numbers
		// 2,9,5,... therefore match 2 and 9 as main numbers and 5 as an extra.
		assertTrue(push(draw).stream().anyMatch(n -> "New draw Nov 24, 2026, 2048\nYour: 2,9\nExtra: 5".equals(n.extras.getString(Notification.EXTRA_TEXT))));
		serve("[]");
		service().onNewToken("token-1");
		// The token reaches the server from another thread, hence await.
		await(() -> server.tokens.contains("token-1"));
	}

	@Test
	public void affiliates() throws Exception {
		serve("[{'name':'Shop','url':'https://shop.example'}]");
		list = menu(16).findViewById(R.id.affiliatesList);
		await(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("Shop https://shop.example", row(0) + " " + shadowOf(activity).getNextStartedActivity().getDataString());
		// With the server stopped, reopening screen 16 ends in the "No answer from the server"
		// toast.
		server.stop();
		menu(16);
		await(() -> "No answer from the server".equals(toast()));
	}
}
