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
		String numbers = draw.optString("numbers"), extraNumbers = draw.optString("extraNumbers");
		AppUtils.storeDraw(db, draw.optString("drawID"), draw.optString("drawDate"), numbers, extraNumbers);
		List<String> drawn = Arrays.asList(numbers.split(",")), drawnExtra = Arrays.asList(extraNumbers.split(","));
		TreeSet<Integer> hits = new TreeSet<>(), extraHits = new TreeSet<>();
		for (String[] saved : AppUtils.query(db, "select numbers from userDraws"))
			for (String number : saved[0].split(",")) {
				if (drawn.contains(number)) hits.add(Integer.valueOf(number));
				if (drawnExtra.contains(number)) extraHits.add(Integer.valueOf(number));
			}
		Result result = new Result();
		result.userNumbers = hits.toArray(new Integer[0]);
		result.extraNumbers = extraHits.toArray(new Integer[0]);
		return result;
	}
}
