/*
 * Reports whether the device has an active, connected network.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.*;

public class InternetChecker {

	private final Context context;

	public InternetChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
