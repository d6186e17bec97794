package com.jallevo.auozlotto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.util.List;
import java.util.function.BooleanSupplier;

// The app in Robolectric with its database, the bundled draws 2048 to 2050 and AppServer.
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	static Application app;
	MainActivityFragment activity;
	AppServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		if ( server != null ) server.stop();
	}

	static SharedPreferences prefs() {
		return CommonUtils.getPreferences(app);
	}

	static JSONArray bundled() throws Exception {
		return new JSONArray(new String(app.getAssets().open("draws.json").readAllBytes()));
	}

	void serve(String affiliates) throws Exception {
		server = new AppServer(bundled(), new JSONArray(affiliates));
		prefs().edit().putString("serverUrl", server.url()).commit();
	}

	static void offline() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	static void store() throws Exception {
		SQLiteDatabase db = db();
		for ( int i = 0; i < 3; i++ ) new DrawInserter(db).insertDraw(bundled().getJSONObject(i));
		db.close();
	}

	static SQLiteDatabase db() {
		return CommonUtils.openDatabase(app, null, "jallevo.auozlotto.db");
	}

	static String query(String sql) {
		return DatabaseUtils.stringForQuery(db(), sql, null);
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

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) throws Exception {
		for ( int i = 0; i < 500 && !condition.getAsBoolean(); i++ ) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// The lines of the file that the latest message names.
	static List<String> saved() throws Exception {
		return Files.readAllLines(Paths.get(toast().replace("Saved to ", "")));
	}

	// Types the texts into the latest dialog's fields and presses OK.
	static void answer(String... texts) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for ( int i = 0; i < texts.length; i++ ) ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
