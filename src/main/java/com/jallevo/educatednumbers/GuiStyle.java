/*
 * Holds a background colour that applyStyle paints on a root view, showing locked screens at half
 * opacity; createPromotion gives the string resource of the upgrade message.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public class GuiStyle {

	public final int background;

	public GuiStyle(int background) {
		this.background = background;
	}

	public static void applyStyle(boolean isLocked, GuiStyle style, View rootView) {
		rootView.setBackgroundColor(style.background);
		rootView.setAlpha(isLocked ? 0.5f : 1f);
	}

	public static int createPromotion() {
		return R.string.purchaseMsgToUpgradeVersion;
	}
}
