package com.jallevo.auset4life;

import android.app.*;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.*;

import java.util.Map;

// Reads the stored draws, and shows a draw whose numbers were entered again.
public class DrawDatabaseHelper {

	private final Activity activity;
	private final String dbName;
	private final ContainerData containerData;

	public DrawDatabaseHelper(Activity activity, String dbName, ContainerData containerData, SharedPreferences userSettings, Object unused, View rootView) {
		this.activity = activity;
		this.dbName = dbName;
		this.containerData = containerData;
	}

	public UpgradeManager.DrawData getAllDraws() {
		SQLiteDatabase db = AppUtils.openDatabase(activity, containerData, dbName);
		UpgradeManager.DrawData allDraws = new UpgradeManager.DrawData();
		allDraws.draws = AppUtils.query(db, "select drawID, drawDate, numbers, extraNumbers from draws order by drawID desc");
		db.close();
		return allDraws;
	}

	// Each part that the draw has, labelled from columns (0 id, 1 numbers, 2 name, 3 extra numbers).
	public void showSimilarDraw(Map<Integer, String> columns, String drawID, String draw, String userName, String extraNumbers, boolean isUserDraw) {
		String[] parts = {drawID, draw, userName, extraNumbers};
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, String> column : columns.entrySet())
			if (!parts[column.getKey()].isEmpty()) text.append(column.getValue()).append(": ").append(parts[column.getKey()]).append('\n');
		new AlertDialog.Builder(activity).setTitle(R.string.similarDraw).setMessage(text.toString().trim())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
