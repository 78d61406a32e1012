/*
 * Tells whether downloadDraws has reached the server at least once and set drawsLoaded.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class DataStatus {

	public static boolean isLoaded(Context context) {
		return AppUtils.getPrefs(context).getBoolean("drawsLoaded", false);
	}
}
