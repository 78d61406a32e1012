/*
 * LoadDrawsTask fills the draws list with the saved user draws followed by one page of stored
 * draws, filtered by the numbers in ListState.search. It reuses the adapter that setupView
 * created. search and addNewDraw read numbers in a dialog and check them with parse. search then
 * stores the result in the listener's ListState; addNewDraw reports matching rows and saves the
 * entry. Both then call listener.loadDraws. The highest drawID of a page is kept in the list's
 * tag, where getLastDrawId reads it.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.*;
import android.widget.*;

import java.text.MessageFormat;
import java.util.*;

public class DrawListManager {

	/**
	 * search limits the listed draws, and null means all draws; lastDrawId is the highest drawID
	 * of the last loaded page.
	 */
	public static class ListState {
		public TreeSet<Integer> search;
		public int lastDrawId;
	}

	// Run with {offset, count}; downloads all draws first when they never were and it is online.
	public static class LoadDrawsTask extends AsyncTask<int[], Void, List<String>> {

		private final Activity activity;
		private final String dbName, url;
		private final View rootView;
		private final DrawListListener listener;
		private final boolean download;

		public LoadDrawsTask(Activity activity, ContainerData containerData, String dbName, String url, View rootView,
				DrawListListener listener, String userId, String deviceId, boolean hasInternet, SharedPreferences userSettings,
				SharedPreferences statsSettings, SharedPreferences drawSettings, boolean isLoaded, boolean isEnabled) {
			this.activity = activity;
			this.dbName = dbName;
			this.url = url;
			this.rootView = rootView;
			this.listener = listener;
			// A full download from draw 0 happens only on first use, and only with a connection.
			download = !isLoaded && hasInternet;
			// Created here, on the calling thread, so doInBackground finds a state to read.
			if (listener.getListState() == null) listener.setListState(new ListState());
		}

		@Override
		protected List<String> doInBackground(int[]... params) {
			if (download) AppUtils.downloadDraws(activity, url, dbName, 0);
			ListState state = listener.getListState();
			SQLiteDatabase db = AppUtils.openDatabase(activity, null, dbName);
			List<String> rows = new ArrayList<>(), args = new ArrayList<>();
			for (String[] saved : AppUtils.query(db, "select name, numbers from userDraws"))
				rows.add(saved[0] + activity.getString(R.string.userDrawExists) + ": " + saved[1]);
			String where = "";
			// Each search number adds one LIKE test on the comma-wrapped numbers. For example, {7,
			// 12} adds two tests with %,7,% and %,12,%, so 7 doesn't match 17.
			for (int number : state.search == null ? new TreeSet<Integer>() : state.search) {
				where += " and (',' || numbers || ',') like ?";
				args.add("%," + number + ",%");
			}
			// Limit, then offset, after the search patterns, so the values follow the order of the
			// ? marks in the SQL.
			args.add("" + params[0][1]);
			args.add("" + params[0][0]);
			List<String[]> draws = AppUtils.query(db, "select * from draws where 1" + where + " order by drawID desc limit ? offset ?", args.toArray(new String[0]));
			db.close();
			// Rows come newest first, so the first holds the highest drawID; an empty page gives
			// 0.
			state.lastDrawId = draws.isEmpty() ? 0 : Integer.parseInt(draws.get(0)[0]);
			for (String[] draw : draws) rows.add(describe(draw));
			return rows;
		}

		@Override
		protected void onPostExecute(List<String> rows) {
			// The cast relies on the ArrayAdapter that setupView installed, so setupView must run
			// before any load finishes.
			ListView list = rootView.findViewById(R.id.drawsList);
			((ArrayAdapter<String>) list.getAdapter()).clear();
			((ArrayAdapter<String>) list.getAdapter()).addAll(rows);
			// Kept in the list's tag so that getLastDrawId can read it without the task.
			list.setTag(listener.getListState().lastDrawId);
		}
	}

	static String describe(String[] draw) {
		// Gives the id, the formatted date and the main numbers, then " + " and the extra numbers.
		return draw[0] + "  " + DateFormatter.format(draw[1]) + "  " + draw[2] + " + " + draw[3];
	}

	public static void setupView(Activity activity, ContainerData containerData, View rootView, SharedPreferences drawSettings,
			SharedPreferences listSettings, boolean isLoaded) {
		((ListView) rootView.findViewById(R.id.drawsList)).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
	}

	public static void createOptionsMenu(Activity activity, Menu menu, ContainerData containerData, MenuInflater inflater) {
		inflater.inflate(R.menu.draws_list, menu);
	}

	// Sorted; null when one is no number in 1..max or is repeated, or the count is off.
	static TreeSet<Integer> parse(EditText input, int max, int minCount, int maxCount) {
		TreeSet<Integer> numbers = new TreeSet<>();
		try {
			// Splits on runs of whitespace or commas, so "5, 3 12" gives {3, 5, 12}. Empty input
			// yields one empty part, which fails to parse and returns null.
			for (String part : input.getText().toString().trim().split("[\\s,]+"))
				if (!numbers.add(Integer.parseInt(part)) || numbers.first() < 1 || numbers.last() > max) return null;
		} catch (NumberFormatException e) {
			return null;
		}
		// The count is checked after repeats are refused; for example, minCount 6 with five
		// numbers gives null.
		return numbers.size() < minCount || numbers.size() > maxCount ? null : numbers;
	}

	private static void ask(Activity activity, int title, DialogInterface.OnClickListener ok, EditText... inputs) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (EditText input : inputs) layout.addView(input);
		// The inputs stack vertically, and ok runs only when OK is tapped.
		new AlertDialog.Builder(activity).setTitle(title).setView(layout).setPositiveButton(android.R.string.ok, ok).show();
	}

	public static void search(Activity activity, ContainerData containerData, String dbName, View rootView, DrawListListener listener) {
		EditText input = new EditText(activity);
		ask(activity, R.string.search, (dialog, which) -> {
			// A search may hold from one up to numbersCount numbers.
			TreeSet<Integer> numbers = parse(input, containerData.config.maxNumber, 1, containerData.config.numbersCount);
			if (numbers == null) MessageDialog.show(activity, MessageFormat.format(activity.getString(R.string.badNumbers), containerData.config.maxNumber, "1.." + containerData.config.numbersCount));
			else {
				listener.getListState().search = numbers;
				listener.loadDraws();
			}
		}, input);
	}

	public static void addNewDraw(Activity activity, ContainerData containerData, String dbName, String userId, String deviceId,
			String numbers, String name, View rootView, DrawListListener listener, boolean isLoaded) {
		EditText numbersInput = new EditText(activity), nameInput = new EditText(activity);
		numbersInput.setText(numbers);
		nameInput.setText(name);
		nameInput.setHint(R.string.name);
		ask(activity, R.string.addNewDraw, (dialog, which) -> {
			int count = containerData.config.numbersCount;
			// A new entry needs exactly numbersCount numbers.
			TreeSet<Integer> set = parse(numbersInput, containerData.config.maxNumber, count, count);
			if (set == null) {
				MessageDialog.show(activity, MessageFormat.format(activity.getString(R.string.badNumbers), containerData.config.maxNumber, count));
				return;
			}
			// joined is the sorted comma form, so the equality tests below find only rows stored
			// in that same form.
			String joined = TextUtils.join(",", set), marker = activity.getString(R.string.userDrawExists);
			Map<Integer, String> columns = new TreeMap<>();
			int[] labels = {R.string.drawId, R.string.numbers, R.string.name, R.string.extraNumber};
			// Keys 0..3 index the four values that each result row passes to onSimilarDraw.
			for (int i = 0; i < labels.length; i++) columns.put(i, activity.getString(labels[i]));
			SQLiteDatabase db = AppUtils.openDatabase(activity, containerData, dbName);
			// Stored draws come back with an empty name. Saved user draws come back with an empty
			// drawID and their name followed by the marker, and the empty drawID flags them as
			// user draws.
			for (String[] same : AppUtils.query(db, "select drawID, numbers, '', extraNumbers from draws where numbers = ?"
					+ " union all select '', numbers, name || ?, '' from userDraws where numbers = ?", joined, marker, joined))
				listener.onSimilarDraw(columns, same[0], same[1], same[2], same[3], same[0].isEmpty());
			// The entry is saved even when matches were found.
			db.execSQL("insert into userDraws values (?, ?, ?, ?)", new Object[]{nameInput.getText().toString(), joined, userId, deviceId});
			db.close();
			listener.loadDraws();
		}, numbersInput, nameInput);
	}

	public static int getLastDrawId(View rootView) {
		Object lastDrawId = rootView.findViewById(R.id.drawsList).getTag();
		// Returns 0 until the first load has set the tag.
		return lastDrawId == null ? 0 : (Integer) lastDrawId;
	}
}
