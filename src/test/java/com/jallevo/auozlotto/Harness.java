package com.jallevo.auozlotto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.*;
import android.widget.EditText;

import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.util.function.BooleanSupplier;

// The app in Robolectric with its database, the bundled draws 2048 to 2050 and AppServer.
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	MainActivityFragment activity;
	AppServer server;

	@After
	public void stopServer() {
		if ( server != null ) server.stop();
	}

	static JSONArray bundled() throws Exception {
		return new JSONArray(new String(RuntimeEnvironment.getApplication().getAssets().open("draws.json").readAllBytes()));
	}

	void serve(String affiliates) throws Exception {
		server = new AppServer(bundled(), new JSONArray(affiliates));
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", server.url()).commit();
	}

	static void store() throws Exception {
		SQLiteDatabase db = db();
		for ( int i = 0; i < 3; i++ ) new DrawInserter(db).insertDraw(bundled().getJSONObject(i));
		db.close();
	}

	static SQLiteDatabase db() {
		return CommonUtils.openDatabase(RuntimeEnvironment.getApplication(), null, "jallevo.auozlotto.db");
	}

	static String query(String sql) {
		SQLiteDatabase db = db();
		try {
			return DatabaseUtils.stringForQuery(db, sql, null);
		} finally {
			db.close();
		}
	}

	void start() {
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		idle();
	}

	// The activity's screens, then the fragment's items, as the user chooses them.
	View menu(int id) {
		if ( activity == null ) start();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
		idle();
		return activity.getFragmentManager().findFragmentById(R.id.container).getView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for ( int i = 0; i < 500 && !condition.getAsBoolean(); i++ ) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// Types the texts into the latest dialog's fields and presses OK.
	static void answer(String... texts) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for ( int i = 0; i < texts.length; i++ ) ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
