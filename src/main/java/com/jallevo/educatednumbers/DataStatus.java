package com.jallevo.educatednumbers;

import android.content.Context;

public class DataStatus {

	// True once the draws were downloaded (AppUtils.downloadDraws sets it).
	public static boolean isLoaded(Context context) {
		return AppUtils.getPrefs(context).getBoolean("drawsLoaded", false);
	}
}
