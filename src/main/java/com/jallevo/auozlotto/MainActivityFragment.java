/*
 * Hosts the app's screens. onCreate builds the ScreenLayout and the settings objects into static
 * fields that other classes read, then swaps a fragment into R.id.container by screen number,
 * restoring the one saved under currentScreen. The options menu items use the same numbers as
 * their item ids, so a selection goes straight through showScreen. Draw imports run in insertDraws
 * on a background thread that opens its own database and inserts each draw with DrawInserter. It
 * then returns to the UI thread to show a message, refresh the backup and update buttons, and
 * reload the current fragment if it is a DrawListListener.
 */
package com.jallevo.auozlotto;

import android.app.*;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.*;
import android.widget.Button;

import com.jallevo.educatednumbers.*;

import org.json.*;

import java.io.InputStream;
import java.time.LocalDate;

public class MainActivityFragment extends Activity {

	/**
	 * These are static, so they are shared by all callers and replaced each time onCreate runs;
	 * they stay null until the first onCreate.
	 */
	public static ScreenLayout screenLayout;
	public static GraphicManager graphicManager;
	public static JSONObject purchaseInfo, appSettings, statsSettings, listSettings;
	static String appVersion;
	/**
	 * Refreshed only in onCreate and onResume, so it can go stale while the activity stays in
	 * front.
	 */
	static boolean online;
	Favorites favorites;
	BillingHelper billingHelper;

	/**
	 * The table names here must match the literal "draws" and "extras" used in DrawListHelper,
	 * CombinationsHelper and InfoDataHelper queries.
	 */
	public static String getMainTable() {
		return "draws";
	}

	public static String getExtraTable() {
		return "extras";
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static boolean isOnline() {
		return online;
	}

	public static void showScreenTitle(Activity activity, String title) {
		activity.setTitle(title);
	}

	public Favorites getFavorites() {
		return favorites;
	}

	public BillingHelper getBillingHelper() {
		return billingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved user level, 1 when none is stored, is passed to ScreenHelper.createHolder;
		// AppHelper.showUpgrade raises it and recreates the activity, so this line runs again with
		// the new level.
		screenLayout = new ScreenHelper().createHolder(CommonUtils.getPreferences(this).getInt("savedUserLevel", 1), this, new InfoDataHelper("jallevo.auozlotto.db"));
		graphicManager = screenLayout.graphics;
		appSettings = screenLayout.config.settings;
		purchaseInfo = CommonUtils.createSettings(null);
		statsSettings = CommonUtils.createSettings(null);
		listSettings = CommonUtils.createSettings(null);
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail; if it does, creation stops with an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
		online = new ConnectionDetector(this).isConnected();
		favorites = new Favorites(this);
		billingHelper = new BillingHelper();
		setContentView(screenLayout.config.mainLayout);
		// Only on a fresh start: after a recreation the fragment manager restores the fragment
		// itself, and adding one here would replace it. With no saved screen, 3 opens the draw
		// list.
		if ( savedInstanceState == null ) showScreen(CommonUtils.getPreferences(this).getInt("currentScreen", 3));
	}

	@Override
	protected void onResume() {
		super.onResume();
		online = new ConnectionDetector(this).isConnected();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids double as screen numbers, so each must have a matching case in showScreen.
		menu.add(0, 3, 0, R.string.screenDrawslist);
		menu.add(0, 5, 0, R.string.screenCombinations);
		menu.add(0, 9, 0, R.string.screenDataInfo);
		menu.add(0, 16, 0, R.string.affiliatesTitle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false from showScreen, so the framework default handling still runs
		// for them.
		return showScreen(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	private boolean showScreen(int screen) {
		// Screen numbers without a case give null; no transaction is made and the caller gets
		// false.
		Fragment fragment = screen == 3 ? new DrawListFragment() : screen == 5 ? new CombinationsFragment() : screen == 9 ? new DataInfoFragment() : screen == 16 ? new AffiliatesFragment() : null;
		if ( fragment != null ) getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		return fragment != null;
	}

	/**
	 * Persists the screen so the next fresh onCreate reopens it, and sets or clears keep-screen-on
	 * for this window.
	 */
	public void setCurrentScreen(int screen, boolean keepScreenOn) {
		CommonUtils.getPreferences(this).edit().putInt("currentScreen", screen).apply();
		if ( keepScreenOn ) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * An after value of -1 makes insertDraws ask the server for draws newer than the highest
	 * stored drawID.
	 */
	public void updateFromInternet(Activity activity, BackupHelper helper, Button backup, Button restore, Button delete) {
		insertDraws(activity, -1, helper, backup, restore, delete);
	}

	public void checkRemoteForNewDraw(Activity activity, int lastDraw, View root, boolean newestFirst) {
		// No helper and no buttons are passed, so the UI step never indexes the empty buttons
		// array.
		insertDraws(activity, lastDraw, null);
	}

	public void reInsertDrawData(BackupHelper helper, Button backup, Button restore, Button delete) {
		// A null after loads the bundled draws.json asset instead of the server.
		insertDraws(this, null, helper, backup, restore, delete);
	}

	// Stores the server's draws after "after" (-1: the last stored), or the bundled ones for null.
	private void insertDraws(Activity activity, Integer after, BackupHelper helper, Button... buttons) {
		// Database and network work runs off the UI thread; every view change is posted back with
		// runOnUiThread.
		new Thread(() -> {
			String message;
			SQLiteDatabase db = CommonUtils.openDatabase(activity, screenLayout, "jallevo.auozlotto.db");
			// The stream is opened only for the asset case; a null resource is allowed in
			// try-with-resources and is simply not closed.
			try ( InputStream in = after == null ? activity.getAssets().open("draws.json") : null ) {
				// For a server fetch, after -1 is replaced by the highest stored drawID, or 0 on
				// an empty table. With 250 stored, the path is "/draws?after=250".
				JSONArray draws = new JSONArray(after == null ? new String(in.readAllBytes()) : CommonUtils.request(activity, "https://app.example", "/draws?after=" + (after < 0 ? DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) from " + getMainTable(), null) : after), null));
				// Each draw replaces any stored rows with the same drawID, so fetching the same
				// draws again does not duplicate them.
				for ( int i = 0; i < draws.length(); i++ ) new DrawInserter(db).insertDraw(draws.getJSONObject(i));
				// Only server fetches record lastUpdate, which setupUpdateButton shows on the
				// button.
				if ( after != null ) CommonUtils.getPreferences(activity).edit().putString("lastUpdate", LocalDate.now().toString()).apply();
				message = getString(R.string.drawsInserted, draws.length());
			} catch (Exception e) {
				// Any failure in reading, parsing or storing ends the loop where it happened;
				// draws stored before the failure remain.
				CommonUtils.reportError(2, "insertDraws", e);
				message = getString(R.string.serverError);
			} finally {
				// Closed in finally so a failed import still releases the connection.
				db.close();
			}
			// The lambda below needs an effectively final copy, since message is assigned in two
			// branches.
			String shown = message;
			activity.runOnUiThread(() -> {
				MessageHelper.show(activity, shown);
				// Buttons are expected in backup, restore, delete order.
				if ( helper != null ) helper.setupButtons(buttons[0], buttons[1], buttons[2]);
				Button update = activity.findViewById(R.id.doInternetUpdate);
				if ( update != null ) BackupHelper.setupUpdateButton(activity, update, null);
				Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
				// Reloading is needed because the visible list was built before the import.
				if ( fragment instanceof DrawListListener ) ((DrawListListener) fragment).loadDraws();
			});
		}).start();
	}
}
