package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import java.io.*;
import java.text.MessageFormat;
import java.util.*;

// Writes the draws or the pair statistics as text lines to a file in the app's files folder.
public class DataExporter {

	public static void exportDraws(Activity activity, ContainerData containerData, String dbName) {
		SQLiteDatabase db = AppUtils.openDatabase(activity, containerData, dbName);
		List<String> lines = new ArrayList<>();
		for (String[] draw : AppUtils.query(db, "select drawID, drawDate, numbers, extraNumbers from draws order by drawID"))
			lines.add(TextUtils.join(";", draw));
		db.close();
		write(activity, "draws.txt", lines);
	}

	public static void exportStats(Activity activity, CombinationStats stats, View rootView) {
		write(activity, "combinations.txt", stats.shown);
	}

	private static void write(Activity activity, String fileName, List<String> lines) {
		File file = new File(activity.getFilesDir(), fileName);
		try (Writer writer = new FileWriter(file)) {
			for (String line : lines) writer.write(line + "\n");
			MessageDialog.show(activity, MessageFormat.format(activity.getString(R.string.savedTo), file.getPath()));
		} catch (IOException e) {
			MessageDialog.show(activity, e.toString());
		}
	}
}
