/*
 * Loads, shows and edits the draw list. query turns the draw tables into one row per draw, with
 * its numbers, extras and any user pick. show binds the rows to R.id.drawList, tags the list with
 * the holder and passes the holder to the listener; tapping a row edits the user pick through ask
 * and reloads. storeDraw, used here and by DrawInserter, replaces a draw's rows. showSearchDialog
 * and getLastDraw work on the same query and tag.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import org.json.JSONObject;

import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

public class DrawListHelper {

	// drawID, date, numbers, extras, user numbers (null: none).
	public static class Holder {
		public List<String[]> rows = new ArrayList<>();
		/**
		 * Maps each row position to its drawID.
		 */
		public Map<Integer, String> mapRowPosUniqueID = new HashMap<>();
	}

	public static class LoadTask extends AsyncTask<int[], Void, Holder> {
		Function<int[], Holder> load;
		Consumer<Holder> done;

		public LoadTask(Activity activity, ScreenLayout layout, String dbName, String url, View root, DrawListListener listener, String mainTable, String extraTable, boolean online, JSONObject purchaseInfo, JSONObject statsSettings, JSONObject appSettings, boolean newestFirst, boolean debug) {
			// The limits are {from, to}: {0, 50} loads the first 50 rows.
			load = limits -> query(activity, layout, dbName, mainTable, extraTable, "", new ArrayList<>(), newestFirst, limits[0], limits[1] - limits[0]);
			done = holder -> show(activity, layout, root, listener, holder);
		}

		@Override
		protected Holder doInBackground(int[]... limits) {
			return load.apply(limits[0]);
		}

		@Override
		protected void onPostExecute(Holder holder) {
			done.accept(holder);
		}
	}

	static Holder query(Context context, ScreenLayout layout, String dbName, String mainTable, String extraTable, String where, List<String> args, boolean newestFirst, int offset, int count) {
		Holder holder = new Holder();
		// count and offset go after the caller's where arguments, matching the final "limit ?
		// offset ?"; the caller's list is changed. A count of -1 means no limit.
		args.add("" + count);
		args.add("" + offset);
		SQLiteDatabase db = CommonUtils.openDatabase(context, layout, dbName);
		// The main table holds one row per number, so grouping by drawID gives one row per draw.
		// Extras fall back to an empty string, and user numbers are null when no pick exists.
		try ( Cursor c = db.rawQuery("select drawID, drawDate, (select group_concat(number) from " + mainTable + " m where m.drawID = d.drawID), (select ifnull(group_concat(number), '') from " + extraTable + " e where e.drawID = d.drawID), (select numbers from userDraws u where u.drawID = d.drawID) from " + mainTable + " d " + where + " group by drawID order by drawID " + (newestFirst ? "desc" : "asc") + " limit ? offset ?", args.toArray(new String[0])) ) {
			while ( c.moveToNext() ) {
				holder.mapRowPosUniqueID.put(holder.rows.size(), c.getString(0));
				holder.rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4) });
			}
		} finally {
			db.close();
		}
		return holder;
	}

	private static int matches(String user, String drawn) {
		// Compares parts as strings, which works because group_concat and saveUserDraw both store
		// numbers without spaces. User "3,9,14,20" against drawn "9,20,31" gives 2.
		return (int) Arrays.stream(drawn.split(",")).filter(Arrays.asList(user.split(","))::contains).count();
	}

	static String rowText(ScreenLayout layout, String[] row) {
		String text = row[0] + "  " + DateHelper.formatDate(row[1]) + "\n" + row[2] + " + " + row[3];
		if ( row[4] == null ) return text;
		int m = matches(row[4], row[2]), e = matches(row[4], row[3]);
		text += "\n" + m + "+" + e;
		// Tiers are checked from last to first, and the first one with exactly m numbers and at
		// least its extraNumbers wins. With m=5 and e=1, a (5,1) tier after a (5,0) tier is the
		// one found.
		for ( int i = layout.config.prizeTiers.length - 1; i >= 0; i-- ) {
			PrizeTier tier = layout.config.prizeTiers[i];
			if ( m == tier.numbers && e >= tier.extraNumbers ) return text + " " + tier.name;
		}
		return text;
	}

	static void show(Activity activity, ScreenLayout layout, View root, DrawListListener listener, Holder holder) {
		listener.setHolder(holder);
		ListView list = root.findViewById(R.id.drawList);
		// The tag lets getLastDraw read the rows that are currently shown.
		list.setTag(holder);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, holder.rows.stream().map(row -> rowText(layout, row)).collect(Collectors.toList())));
		list.setOnItemClickListener((parent, view, position, id) -> {
			String[] row = holder.rows.get(position);
			String message = row[0] + "  " + DateHelper.formatDate(row[1]) + (row[4] == null ? "" : activity.getString(R.string.userDrawExists));
			// The dialog is prefilled with the stored pick, if any.
			ask(activity, message, new String[] { row[4] }, values -> {
				listener.saveUserDraw(holder.mapRowPosUniqueID, row[0], row[1], message, values[0], true);
				listener.loadDraws();
			});
		});
	}

	static void ask(Activity activity, String message, String[] values, Consumer<String[]> done) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		for ( String value : values ) {
			box.addView(new EditText(activity));
			((EditText) box.getChildAt(box.getChildCount() - 1)).setText(value);
		}
		new AlertDialog.Builder(activity).setMessage(message).setView(box).setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// On OK the values array is overwritten in place with trimmed text, in field order,
			// before done runs; there is no callback on dismiss.
			for ( int i = 0; i < values.length; i++ ) values[i] = ((EditText) box.getChildAt(i)).getText().toString().trim();
			done.accept(values);
		}).show();
	}

	public static void setupView(Activity activity, ScreenLayout layout, View root, JSONObject appSettings, JSONObject listSettings, boolean newestFirst) {
		((ListView) root.findViewById(R.id.drawList)).setEmptyView(root.findViewById(R.id.drawListEmpty));
	}

	public static void createOptionsMenu(Activity activity, Menu menu, ScreenLayout layout, MenuInflater inflater) {
		inflater.inflate(R.menu.draw_list, menu);
	}

	public static void showAddDrawDialog(Activity activity, ScreenLayout layout, String dbName, String mainTable, String extraTable, String drawID, String drawDate, View root, DrawListListener listener, boolean newestFirst) {
		ScreenLayout.Config config = layout.config;
		ask(activity, activity.getString(R.string.addDrawFields, config.numbersCount, config.extraNumbersCount, config.maxNumber), new String[] { drawID, drawDate, "", "" }, values -> {
			int[] numbers = CommonUtils.parseNumbers(values[2], config.numbersCount, config.maxNumber);
			int[] extras = CommonUtils.parseNumbers(values[3], config.extraNumbersCount, config.maxNumber);
			// The date is not checked; drawID must be all digits, and both number lists must have
			// exactly the configured counts.
			if ( numbers == null || extras == null || !values[0].matches("\\d+") ) {
				MessageHelper.show(activity, activity.getString(R.string.wrongInput));
				return;
			}
			SQLiteDatabase db = CommonUtils.openDatabase(activity, layout, dbName);
			storeDraw(db, mainTable, extraTable, values[0], values[1], numbers, extras);
			db.close();
			listener.loadDraws();
		});
	}

	// Replaces the draw's rows in both tables.
	public static void storeDraw(SQLiteDatabase db, String mainTable, String extraTable, String drawID, String drawDate, int[] numbers, int[] extras) {
		// Deleting first means storing a drawID again replaces its numbers instead of adding to
		// them.
		db.delete(mainTable, "drawID = ?", new String[] { drawID });
		db.delete(extraTable, "drawID = ?", new String[] { drawID });
		for ( int n : numbers ) db.execSQL("insert into " + mainTable + " values (?, ?, ?)", new Object[] { drawID, drawDate, n });
		for ( int n : extras ) db.execSQL("insert into " + extraTable + " values (?, ?)", new Object[] { drawID, n });
	}

	public static void showSearchDialog(Activity activity, ScreenLayout layout, String dbName, View root, DrawListListener listener) {
		ask(activity, activity.getString(R.string.search), new String[] { "" }, values -> {
			int[] numbers = CommonUtils.parseNumbers(values[0], 0, layout.config.maxNumber);
			if ( numbers == null ) {
				MessageHelper.show(activity, activity.getString(R.string.wrongInput));
				return;
			}
			List<String> args = new ArrayList<>();
			// Starting from "where 1" lets every clause begin with "and", so a draw must contain
			// every number searched. For "7,21", two clauses bind "7" and "21". Empty input keeps
			// "where 1" and lists all draws.
			String where = "where 1";
			for ( int n : numbers ) {
				where += " and d.drawID in (select drawID from draws where number = ?)";
				args.add("" + n);
			}
			// The order flag comes from ListSettings.load; offset 0 with count -1 returns every
			// match.
			show(activity, layout, root, listener, query(activity, layout, dbName, "draws", "extras", where, args, ListSettings.load(activity), 0, -1));
		});
	}

	public static int getLastDraw(View root) {
		Holder holder = (Holder) root.findViewById(R.id.drawList).getTag();
		// Gives the highest drawID in the rows shown, or 0 when nothing has been loaded or the
		// list is empty.
		return holder == null ? 0 : holder.rows.stream().mapToInt(row -> Integer.parseInt(row[0])).max().orElse(0);
	}
}
