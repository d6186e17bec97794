/*
 * Counts how often each pair of numbers was drawn together and shows the results in a fixed set of
 * row views. setupSections builds the rows, and LoadTask fills as many as exist from a self-join
 * of the draws table. handleClick reloads when a sort header is tapped. State.loading is set on
 * the UI thread when a task is built and cleared when its rows are shown, and clicks are ignored
 * while it is set. The last loaded rows stay in rows for DataExporter.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import java.util.*;
import java.util.function.Consumer;

public class CombinationsHelper {

	/**
	 * Holds first number, second number, hits and last drawID as strings.
	 */
	List<String[]> rows = new ArrayList<>();

	public CombinationsHelper(Activity activity) {
	}

	public static class Options {
		public Activity activity;
		public ScreenLayout layout;
		public String dbName;
		public View rootView;
		public boolean sorted;
		public String orderBy;
		public boolean descending;
	}

	public static class State {
		public boolean loading;
	}

	public static class LoadTask extends AsyncTask<Options, Void, List<String[]>> {
		String limit;
		Consumer<List<String[]>> show;

		public LoadTask(CombinationsHelper helper, Options options, State state, Runnable done) {
			ViewGroup rowsView = options.rootView.findViewById(R.id.combinationRows);
			// The limit equals the number of row views, so the loop in show never runs past the
			// last view.
			limit = "" + rowsView.getChildCount();
			state.loading = true;
			show = rows -> {
				helper.rows = rows;
				for ( int i = 0; i < rows.size(); i++ ) {
					ViewGroup row = (ViewGroup) rowsView.getChildAt(i);
					for ( int j = 0; j < 4; j++ ) ((TextView) row.getChildAt(j)).setText(rows.get(i)[j]);
					// Each number cell's view id is set to its number, so click listeners can read
					// the number from the view.
					row.getChildAt(0).setId(Integer.parseInt(rows.get(i)[0]));
					row.getChildAt(1).setId(Integer.parseInt(rows.get(i)[1]));
				}
				state.loading = false;
				if ( done != null ) done.run();
			};
		}

		@Override
		protected List<String[]> doInBackground(Options... params) {
			Options o = params[0];
			List<String[]> rows = new ArrayList<>();
			SQLiteDatabase db = CommonUtils.openDatabase(o.activity, o.layout, o.dbName);
			// The self-join pairs numbers from the same draw with a.number < b.number, so each
			// pair counts once per draw. For example, a draw with 3, 9 and 14 adds one hit to
			// (3,9), (3,14) and (9,14). Without sorting, no order clause is added.
			try ( Cursor c = db.rawQuery("select a.number, b.number, count(*) as hits, max(a.drawID) as lastAppearDrawID from draws a join draws b on a.drawID = b.drawID and a.number < b.number group by a.number, b.number " + (o.sorted ? o.orderBy + (o.descending ? " desc" : "") : "") + " limit ?", new String[] { limit }) ) {
				while ( c.moveToNext() ) rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) });
			} finally {
				db.close();
			}
			return rows;
		}

		@Override
		protected void onPostExecute(List<String[]> rows) {
			show.accept(rows);
		}
	}

	public static void setupSections(View root, int sections, int count) {
		ViewGroup rowsView = root.findViewById(R.id.combinationRows);
		// At most count rows are added; each gets four cells of zero width and weight 1, so they
		// share the width equally, with height wrap_content.
		for ( int i = 0; i < Math.min(sections, count); i++ ) {
			LinearLayout row = new LinearLayout(root.getContext());
			for ( int j = 0; j < 4; j++ ) row.addView(new TextView(root.getContext()), new LinearLayout.LayoutParams(0, -2, 1));
			rowsView.addView(row);
		}
	}

	public static Options handleClick(int id, Options options, CombinationsHelper helper, State state) {
		// Returning null tells the caller the click was not a sort header.
		if ( id != R.id.sortHits && id != R.id.sortLast ) return null;
		if ( state.loading ) return options;
		String orderBy = id == R.id.sortHits ? "order by hits" : "order by lastAppearDrawID";
		// Tapping the same header again flips the direction, and switching columns starts
		// ascending. Hits, hits, hits gives ascending, descending, ascending.
		options.descending = orderBy.equals(options.orderBy) && !options.descending;
		options.orderBy = orderBy;
		options.sorted = true;
		// The thread pool lets this load run alongside other AsyncTasks.
		new LoadTask(helper, options, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, options);
		return options;
	}

	/**
	 * Only the first two cells of each row hold numbers.
	 */
	private static List<View> numberCells(View root) {
		List<View> cells = new ArrayList<>();
		ViewGroup rowsView = root.findViewById(R.id.combinationRows);
		for ( int i = 0; i < rowsView.getChildCount(); i++ ) {
			cells.add(((ViewGroup) rowsView.getChildAt(i)).getChildAt(0));
			cells.add(((ViewGroup) rowsView.getChildAt(i)).getChildAt(1));
		}
		return cells;
	}

	public static void setClickListeners(View root, View.OnClickListener listener) {
		root.findViewById(R.id.sortHits).setOnClickListener(listener);
		root.findViewById(R.id.sortLast).setOnClickListener(listener);
		for ( View cell : numberCells(root) ) cell.setOnClickListener(listener);
	}

	public static void setLongClickListeners(View root, View.OnLongClickListener listener) {
		for ( View cell : numberCells(root) ) cell.setOnLongClickListener(listener);
	}

	public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.combinations, menu);
	}
}
