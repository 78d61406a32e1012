package com.jallevo.educatednumbers;

import android.app.*;
import android.content.SharedPreferences;
import android.view.View;

import com.jallevo.stubs.BillingHelper;

import java.text.MessageFormat;
import java.util.List;

// Offers the next level; the purchase goes to the billing service.
public class UpgradeManager {

	public static class DrawData {
		// drawID, drawDate, numbers, extraNumbers of each draw, the newest first.
		public List<String[]> draws;
	}

	public static void showUpgradeDialog(final Activity activity, final BillingHelper billing, SharedPreferences drawSettings,
			SharedPreferences userSettings, Object unused, final int level, View rootView) {
		new AlertDialog.Builder(activity).setMessage(MessageFormat.format(activity.getString(R.string.upgradeTo), level + 1))
				.setPositiveButton(R.string.upgrade, (dialog, which) -> {
					if (billing.purchase(level + 1)) {
						AppUtils.getPrefs(activity).edit().putInt("savedUserLevel", level + 1).apply();
						MessageDialog.show(activity, MessageFormat.format(activity.getString(R.string.purchased), level + 1));
					} else MessageDialog.show(activity, activity.getString(R.string.notPurchased));
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
