/*
 * Backs up, restores and clears the user's data, either by copying the SQLite database file or by
 * deleting rows. initButtons enables backup when either table has a row and delete when saved user
 * draws exist. copy streams from a content URI to a file and reports the result in a dialog.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import java.io.*;
import java.text.MessageFormat;

public class DataBackupper extends WebViewHelper {

	private final Activity activity;
	private final String dbName;

	public DataBackupper(Activity activity, String dbName, ContainerData containerData, View rootView, boolean isEnabled) {
		this.activity = activity;
		this.dbName = dbName;
	}

	public void initButtons(Button btnBackup, Button btnRestore, Button btnDelete) {
		SQLiteDatabase db = AppUtils.openDatabase(activity, null, dbName);
		// union all with limit 1 stops at the first row found in either table.
		btnBackup.setEnabled(!AppUtils.query(db, "select 1 from draws union all select 1 from userDraws limit 1").isEmpty());
		btnDelete.setEnabled(!AppUtils.query(db, "select 1 from userDraws limit 1").isEmpty());
		db.close();
	}

	private static void copy(Activity activity, Uri from, File to, String done) {
		try (InputStream in = activity.getContentResolver().openInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read signals the end of the stream with -1.
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			// The success message appears only after the whole copy; any failure shows the
			// exception text instead.
			MessageDialog.show(activity, done);
		} catch (IOException e) {
			MessageDialog.show(activity, e.toString());
		}
	}

	public void backup(Button btnBackup, Button btnRestore, Button btnDelete) {
		File backup = new File(activity.getFilesDir(), dbName);
		copy(activity, Uri.fromFile(activity.getDatabasePath(dbName)), backup, MessageFormat.format(activity.getString(R.string.savedTo), backup));
	}

	public static void restore(Activity activity, ContainerData containerData, String dbName, View rootView, boolean isEnabled,
			String userId, String deviceId, Intent resultData) {
		// Overwrites the database file with the chosen content, replacing every table at once.
		copy(activity, resultData.getData(), activity.getDatabasePath(dbName), activity.getString(R.string.restored));
	}

	public static void deleteUserArchive(Activity activity, ContainerData containerData, String dbName, View rootView,
			boolean isEnabled, String userId, String deviceId) {
		SQLiteDatabase db = AppUtils.openDatabase(activity, containerData, dbName);
		// Removes only this user's saved draws; stored draws and other users' rows stay.
		db.delete("userDraws", "userId = ?", new String[]{userId});
		db.close();
	}

	public static void setupUpdateButton(Activity activity, Button button, View rootView) {
		button.setText(R.string.update);
	}
}
