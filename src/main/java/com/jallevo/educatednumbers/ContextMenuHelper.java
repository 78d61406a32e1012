/*
 * Shows a dialog that lists every given draw in the one-line form of DrawListManager.describe. The
 * title holds the newest draw's id and formatted date, and tapping an item only closes the dialog.
 */
package com.jallevo.educatednumbers;

import android.app.*;

import java.text.MessageFormat;

public class ContextMenuHelper {

	public static void show(Activity activity, ContainerData containerData, UpgradeManager.DrawData allDraws, int viewId,
			GlobalStyle style, DrawInfo drawInfo, Object unused) {
		String[] items = new String[allDraws.draws.size()];
		for (int i = 0; i < items.length; i++) items[i] = DrawListManager.describe(allDraws.draws.get(i));
		new AlertDialog.Builder(activity)
				.setTitle(MessageFormat.format(activity.getString(R.string.newestDraw), "" + drawInfo.drawId, DateFormatter.format(drawInfo.drawDate)))
				.setItems(items, null).show();
	}
}
