/*
 * Reads all stored draws for a list and shows a dialog that describes a draw matching a new entry.
 * Each call opens the database by name and closes it before returning, so no connection is kept
 * between calls.
 */
package com.jallevo.auset4life;

import android.app.*;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.*;

import java.util.Map;

public class DrawDatabaseHelper {

	private final Activity activity;
	private final String dbName;

	public DrawDatabaseHelper(Activity activity, String dbName, ContainerData containerData, SharedPreferences userSettings, Object unused, View rootView) {
		this.activity = activity;
		this.dbName = dbName;
	}

	/**
	 * Returns every column of every draw as strings, newest draw first; an empty table gives an
	 * empty list.
	 */
	public UpgradeManager.DrawData getAllDraws() {
		SQLiteDatabase db = AppUtils.openDatabase(activity, null, dbName);
		UpgradeManager.DrawData allDraws = new UpgradeManager.DrawData();
		allDraws.draws = AppUtils.query(db, "select * from draws order by drawID desc");
		db.close();
		return allDraws;
	}

	/**
	 * Each key of columns indexes the four values in the order drawID, draw, userName,
	 * extraNumbers, so keys must lie in 0..3. Empty values are left out, and trim drops the final
	 * newline.
	 */
	public void showSimilarDraw(Map<Integer, String> columns, String drawID, String draw, String userName, String extraNumbers, boolean isUserDraw) {
		String[] parts = {drawID, draw, userName, extraNumbers};
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, String> column : columns.entrySet())
			if (!parts[column.getKey()].isEmpty()) text.append(column.getValue()).append(": ").append(parts[column.getKey()]).append('\n');
		new AlertDialog.Builder(activity).setTitle(R.string.similarDraw).setMessage(text.toString().trim())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
