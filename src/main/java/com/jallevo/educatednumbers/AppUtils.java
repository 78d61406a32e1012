/*
 * Shared helpers for preferences, the SQLite database and the draws server. openDatabase creates
 * the three tables on every open, so callers open, use and close the database for each task.
 * downloadDraws chains http, openDatabase and storeDraw. inBackground runs such work off the main
 * thread and posts a follow-up back to it.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class AppUtils {

	public static Map<String, Object> buildDefaults(Map<String, Object> entries) {
		// Returns a copy, so later changes to entries don't reach the result; null gives an empty
		// map.
		return entries == null ? new HashMap<>() : new HashMap<>(entries);
	}

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void log(String tag, String text) {
		Log.w(tag, text);
	}

	public static void pause(long millis, Object unused1, Object unused2) {
		SystemClock.sleep(millis);
	}

	public static SQLiteDatabase openDatabase(Context context, ContainerData containerData, String dbName) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists draws(drawID INTEGER PRIMARY KEY, drawDate TEXT, numbers TEXT, extraNumbers TEXT)");
		db.execSQL("create table if not exists userDraws(name TEXT, numbers TEXT, userId TEXT, deviceId TEXT)");
		db.execSQL("create table if not exists combinations(combination TEXT, hits INTEGER, lastAppearDrawID INTEGER)");
		return db;
	}

	/**
	 * Reads every value as a string, one array per row in column order; no rows gives an empty
	 * list.
	 */
	public static List<String[]> query(SQLiteDatabase db, String sql, String... args) {
		List<String[]> rows = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			String[] row = new String[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	public static boolean storeDraw(SQLiteDatabase db, String... draw) {
		// drawID is the primary key, so a draw that is already stored is skipped and executeInsert
		// returns -1, which makes the result false.
		SQLiteStatement insert = db.compileStatement("insert or ignore into draws values (?, ?, ?, ?)");
		insert.bindAllArgsAsStrings(draw);
		return insert.executeInsert() != -1;
	}

	public static String baseUrl(Context context, String url) {
		// A serverUrl preference, when set, replaces the given base URL.
		return getPrefs(context).getString("serverUrl", url);
	}

	// POST when there is a body; null when the server can't be reached. Not on the main thread.
	public static String http(Context context, String url, String path, String body) {
		try {
			URLConnection connection = new URL(baseUrl(context, url) + path).openConnection();
			if (body != null) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(body.getBytes("UTF-8"));
			}
			// The \A delimiter makes the whole response a single token; an empty body gives the
			// empty string.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			log("http", e.toString());
			return null;
		}
	}

	public static int downloadDraws(Context context, String url, String dbName, int after) {
		String draws = http(context, url, "/draws?after=" + after, null);
		// An unreachable server stores nothing and leaves drawsLoaded unset, so a later list load
		// tries the full download again.
		if (draws == null) return 0;
		int stored = 0;
		SQLiteDatabase db = openDatabase(context, null, dbName);
		for (String line : draws.split("\n"))
			if (!line.isEmpty() && storeDraw(db, line.split(";"))) stored++;
		db.close();
		// Set once the server has answered, even when no new draws came.
		getPrefs(context).edit().putBoolean("drawsLoaded", true).apply();
		return stored;
	}

	public static void inBackground(Runnable work, Runnable then) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			work.run();
			// then runs on the main thread after work finishes; if work throws, then is never
			// posted.
			if (then != null) new Handler(Looper.getMainLooper()).post(then);
		});
	}
}
