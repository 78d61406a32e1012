/*
 * Shows a message in a dialog whose only button, OK, closes it.
 */
package com.jallevo.educatednumbers;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog {

	public static void show(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
