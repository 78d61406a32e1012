/*
 * Writes rows as text files in the app's files directory: the stored draws in drawID order, or the
 * combination rows last shown on screen.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import java.io.*;
import java.text.MessageFormat;
import java.util.*;

public class DataExporter {

	public static void exportDraws(Activity activity, ContainerData containerData, String dbName) {
		SQLiteDatabase db = AppUtils.openDatabase(activity, containerData, dbName);
		write(activity, "draws.txt", AppUtils.query(db, "select * from draws order by drawID"));
		db.close();
	}

	public static void exportStats(Activity activity, CombinationStats stats, View rootView) {
		// Uses the rows of the last finished combinations query, so nothing is queried again;
		// before any query the file is empty.
		write(activity, "combinations.txt", stats.shown);
	}

	// A line a row, its fields parted by ";".
	private static void write(Activity activity, String fileName, List<String[]> rows) {
		File file = new File(activity.getFilesDir(), fileName);
		// FileWriter replaces any earlier file with the same name.
		try (Writer writer = new FileWriter(file)) {
			for (String[] row : rows) writer.write(TextUtils.join(";", row) + "\n");
			MessageDialog.show(activity, MessageFormat.format(activity.getString(R.string.savedTo), file));
		} catch (IOException e) {
			MessageDialog.show(activity, e.toString());
		}
	}
}
