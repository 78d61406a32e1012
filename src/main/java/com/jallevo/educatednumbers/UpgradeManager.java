/*
 * Shows a dialog offering the next user level. Confirming asks the billing helper to buy level +
 * 1, and only when it answers true stores that level as savedUserLevel in the app preferences;
 * otherwise it shows the not-purchased message. The settings, unused and view parameters play no
 * part.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.SharedPreferences;
import android.view.View;

import com.jallevo.stubs.BillingHelper;

import java.text.MessageFormat;
import java.util.List;

public class UpgradeManager {

	public static class DrawData {
		public List<String[]> draws;
	}

	public static void showUpgradeDialog(Activity activity, BillingHelper billing, SharedPreferences drawSettings,
			SharedPreferences userSettings, Object unused, int level, View rootView) {
		new AlertDialog.Builder(activity).setMessage(MessageFormat.format(activity.getString(R.string.upgradeTo), level + 1))
				.setPositiveButton(R.string.upgrade, (dialog, which) -> {
					// For level 1 this buys level 2 and stores 2; apply writes the preference
					// asynchronously.
					if (billing.purchase(level + 1)) AppUtils.getPrefs(activity).edit().putInt("savedUserLevel", level + 1).apply();
					else MessageDialog.show(activity, activity.getString(R.string.notPurchased));
				}).show();
	}
}
