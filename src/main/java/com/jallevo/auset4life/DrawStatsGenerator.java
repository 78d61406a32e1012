/*
 * processDraw inserts the draw from the JSON object before comparing its main and extra numbers
 * with the numbers of every row in userDraws. A drawID that is already stored is left unchanged
 * but is still compared.
 */
package com.jallevo.auset4life;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.AppUtils;

import org.json.JSONObject;

import java.util.*;

// Stores a pushed draw and finds the user's saved numbers that it hit.
public class DrawStatsGenerator {

	public static class Result {
		public Integer[] userNumbers, extraNumbers;
	}

	private final SQLiteDatabase db;

	public DrawStatsGenerator(SQLiteDatabase db) {
		this.db = db;
	}

	public Result processDraw(JSONObject draw) {
		AppUtils.storeDraw(db, draw.optString("drawID"), draw.optString("drawDate"), draw.optString("numbers"), draw.optString("extraNumbers"));
		List<String[]> saved = AppUtils.query(db, "select numbers from userDraws");
		Result result = new Result();
		result.userNumbers = hits(saved, draw.optString("numbers"));
		result.extraNumbers = hits(saved, draw.optString("extraNumbers"));
		return result;
	}

	/**
	 * A saved number counts only when it appears as a whole item in drawn, because both sides are
	 * wrapped in commas. For example, drawn "3,11" yields 11 for a saved "1,11", not 1. The
	 * TreeSet sorts the hits and drops repeats across all saved sets.
	 */
	private static Integer[] hits(List<String[]> saved, String drawn) {
		TreeSet<Integer> hits = new TreeSet<>();
		for (String[] set : saved)
			for (String number : set[0].split(","))
				if (("," + drawn + ",").contains("," + number + ",")) hits.add(Integer.valueOf(number));
		return hits.toArray(new Integer[0]);
	}
}
