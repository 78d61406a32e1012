/*
 * QueryTask fills the combinations table once per Cache, then reads it sorted, shows the rows in
 * the list view and keeps them in shown for export. handleClick turns a header click into a new
 * Query and task. The caller keeps the returned Query so that the next click on the same header
 * can reverse the order. HEADERS and COLUMNS are parallel: the header at index i sorts by the
 * column at index i.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.*;
import android.widget.*;

import java.util.*;

// Statistics of number pairs: how many draws held both numbers, and the last that did.
public class CombinationStats {

	private static final int[] HEADERS = {R.id.headerCombination, R.id.headerHits, R.id.headerLast};
	private static final String[] COLUMNS = {"combination", "hits", "lastAppearDrawID"};

	/**
	 * Holds the rows of the last finished query; DataExporter.exportStats writes these.
	 */
	List<String[]> shown = new ArrayList<>();

	public CombinationStats(Activity activity) {
	}

	public static class Query {
		public Activity activity;
		public ContainerData containerData;
		public String dbName, orderBy;
		public View rootView;
		public boolean allCombinations, descending;
	}

	// Keeps a re-sort from rebuilding the table.
	public static class Cache {
		boolean built;
	}

	/**
	 * Rebuilds from scratch. The recursive n gives 1..maxNumber, a.x < b.x yields each pair once,
	 * and the left join keeps pairs never drawn with a count of 0 and a last draw of 0. Comma
	 * wrapping matches whole items only. For example, maxNumber 3 gives the rows 1-2, 1-3 and 2-3.
	 */
	static void build(SQLiteDatabase db, int maxNumber) {
		db.delete("combinations", null, null);
		db.execSQL("insert into combinations with recursive n(x) as (select 1 union all select x + 1 from n where x < ?)"
				+ " select a.x || '-' || b.x, count(drawID), ifnull(max(drawID), 0) from n a join n b on a.x < b.x left join draws"
				+ " on (',' || numbers || ',') like '%,' || a.x || ',%' and (',' || numbers || ',') like '%,' || b.x || ',%'"
				+ " group by a.x, b.x", new Object[]{maxNumber});
	}

	public static class QueryTask extends AsyncTask<Query, Void, List<String[]>> {

		private final CombinationStats stats;
		private final Query query;
		private final Cache cache;

		public QueryTask(CombinationStats stats, Query query, Cache cache, Object unused) {
			this.stats = stats;
			this.query = query;
			this.cache = cache;
		}

		@Override
		protected List<String[]> doInBackground(Query... unused) {
			SQLiteDatabase db = AppUtils.openDatabase(query.activity, query.containerData, query.dbName);
			// Built on the first query for this Cache; later queries, re-sorts included, reuse the
			// table even if the draws have changed since.
			if (!cache.built) build(db, query.containerData.config.maxNumber);
			cache.built = true;
			// orderBy is appended as is, so it must start with "order by" or be empty. Without
			// allCombinations, only pairs seen at least once are returned.
			List<String[]> rows = AppUtils.query(db, "select * from combinations" + (query.allCombinations ? " " : " where hits > 0 ")
					+ query.orderBy + (query.descending ? " desc" : ""));
			db.close();
			return rows;
		}

		@Override
		protected void onPostExecute(List<String[]> rows) {
			// Runs on the main thread, so the list view can be updated here.
			stats.shown = rows;
			List<String> lines = new ArrayList<>();
			for (String[] row : rows) lines.add(TextUtils.join("   ", row));
			((ListView) query.rootView.findViewById(R.id.combinationsList)).setAdapter(new ArrayAdapter<>(query.activity, android.R.layout.simple_list_item_1, lines));
		}
	}

	// A sort header reruns the query by its column (again: reversed); else null.
	public static Query handleClick(int viewId, Query query, CombinationStats stats, Cache cache) {
		for (int i = 0; i < HEADERS.length; i++)
			if (HEADERS[i] == viewId) {
				Query sorted = new Query();
				sorted.activity = query.activity;
				sorted.containerData = query.containerData;
				sorted.dbName = query.dbName;
				sorted.rootView = query.rootView;
				sorted.allCombinations = query.allCombinations;
				sorted.orderBy = "order by " + COLUMNS[i];
				// A different header sorts ascending, and the same header flips the order: hits
				// asc, then desc, then asc again.
				sorted.descending = sorted.orderBy.equals(query.orderBy) && !query.descending;
				new QueryTask(stats, sorted, cache, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sorted);
				return sorted;
			}
		return null;
	}

	public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.combinations, menu);
	}

	public static void setAdvancedVisibility(View rootView, boolean hideAdvanced, int visibility) {
		// Only screens marked hideAdvanced change the advanced part; others keep its current
		// visibility.
		if (hideAdvanced) rootView.findViewById(R.id.advancedPart).setVisibility(visibility);
	}

	public static void setClickListeners(View rootView, View.OnClickListener listener) {
		for (int id : HEADERS) rootView.findViewById(id).setOnClickListener(listener);
	}

	public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
		for (int id : HEADERS) rootView.findViewById(id).setOnLongClickListener(listener);
	}
}
