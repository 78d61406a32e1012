/*
 * Holds this app's game settings and screen state. buildConfig fixes the number ranges, page size,
 * prize divisions and version limits. createScreenState combines that config with the screen
 * looked up by id, decides whether a promotion is attached, and registers a listener with
 * ScreenRegistry. The static members are used directly by the fragments: applyStyle styles each
 * screen, and isEnabled is passed to the backup and draw-list helpers.
 */
package com.jallevo.auset4life;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.ContainerData;
import com.jallevo.educatednumbers.GuiStyle;
import com.jallevo.educatednumbers.PrizeDivision;
import com.jallevo.educatednumbers.ScreenRegistry;
import com.jallevo.educatednumbers.ScreenStateListener;

import java.util.HashMap;

public class StatsScreenHelper {


	/**
	 * Builds a new Config on every call. Each screen state created below gets its own instance.
	 */
	private ContainerData.Config buildConfig() {
		ContainerData.Config config = new ContainerData.Config();

        // Configuration data.
        config.defaults = AppUtils.buildDefaults(null);
        config.demoMode = false;
        config.mainLayout = ScreenRegistry.layoutOf(R.layout.generate_main_container_ver_1c);
        config.firstYear = 2021;
        config.firstMonth = 0;
        config.drawsPerPage = 30;
        config.maxColumns = 5;
        config.numbersCount = 7;
        config.maxNumbersPerColumn = 7;
        config.minNumbersPerColumn = 7;
        config.extraMin = 0;
        config.extraMax = 0;
        config.maxNumber = 44;
        config.extraOffset = 0;
        config.hasJoker = false;
        config.hasExtraNumbers = true;
        // Also the highest bonusMatches used in the prize divisions.
        config.extraNumbersCount = 2;
        config.showStats = true;
        config.showHistory = true;
        config.prizeDivisions = createPrizeDivisions();
        config.customColors = null;
        config.versionLimits = new HashMap();
        // The limit for "0.9" evaluates to 333.
        config.versionLimits.put("0.9", 601 - 268);
        config.versionLimits.put("9.1", 9999);
        return config;
	}


	/**
	 * Returns four colours: the first is jockerColor2 and the other three are numbersTitleColor.
	 */
	static int[] getTitleColors(Context context) {

		return new int[] {

			context.getResources().getColor(R.color.jockerColor2),
			context.getResources().getColor(R.color.numbersTitleColor),
			context.getResources().getColor(R.color.numbersTitleColor),
			context.getResources().getColor(R.color.numbersTitleColor)

		};

	}

	/**
	 * Eight weights, one more than numbersCount.
	 */
	protected static final float[] columnWeights = {0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.85f, 0.75f, 0.85f};

	/**
	 * A static field with no initializer, so it is false until something assigns it. The fragments
	 * read it when they build their backup and draw-list helpers.
	 */
	public static boolean isEnabled;

	// Prize divisions, from the lowest (index 0) to the highest (index 8)
	private PrizeDivision[] createPrizeDivisions() {

		// Nine divisions ranked first by main matches and then by bonus matches. For example, 5+2
		// is 4th, 5+1 is 5th and 5+0 is 6th, while 6+1 at index 7 ranks above 6+0 at index 6.
		PrizeDivision[] labels = new PrizeDivision[9];

		PrizeDivision matchLabel;
		int i = 0;

		// The 1st division is written straight to index 8. The i variable only takes over from the
		// 2nd division on, and it is set before each block.
		matchLabel = new PrizeDivision();
		labels[8] = matchLabel;
		matchLabel.name = "1st";
		matchLabel.mainMatches = 7;
		labels[8].bonusMatches = 0;
		i = 7;

		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "2nd";
		matchLabel.mainMatches = 6;
		labels[i].bonusMatches = 1;
		i = 6;

		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "3rd";
		matchLabel.mainMatches = 6;
		labels[i].bonusMatches = 0;
		i = 5;

		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "4th";
		matchLabel.mainMatches = 5;
		labels[i].bonusMatches = 2;
		i = 4;

		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "5th";
		matchLabel.mainMatches = 5;
		labels[i].bonusMatches = 1;

		i = 3;
		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "6th";
		matchLabel.mainMatches = 5;
		labels[i].bonusMatches = 0;

		i = 2;
		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "7th";
		matchLabel.mainMatches = 4;
		labels[i].bonusMatches = 0;

		i = 1;
		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "8th";
		matchLabel.mainMatches = 3;
		labels[i].bonusMatches = 2;

		i = 0;
		matchLabel = new PrizeDivision();
		labels[i] = matchLabel;
		matchLabel.name = "9th";
		matchLabel.mainMatches = 3;
		labels[i].bonusMatches = 1;

		return labels;

	}
	
	static void applyStyle(ContainerData containerData, GuiStyle guiStyle, View rootView, int backgroundLevel) {
		// The style depends only on whether the current screen is locked and on the given style.
		GuiStyle.applyStyle(containerData.screen.isLocked, guiStyle, rootView);
	}

	ContainerData createScreenState(int screenID, Context context, ScreenStateListener drawForeverListener) {

		ContainerData screenState = new ContainerData();
		screenState.config = buildConfig();
		screenState.screen = ScreenRegistry.getScreen(screenID, screenState.config);
		// The promotion is null only when the screen is unlocked and the saved level is at least
		// 4. For example, level 4 on an unlocked screen gets null, while level 3, or any level on
		// a locked screen, gets a promotion.
		screenState.promotion = (!screenState.screen.isLocked && (AppUtils.getPrefs(context).getInt("savedUserLevel", 1) >= 4)) ? null : GuiStyle.createPromotion();
		// The listener is stored on ScreenRegistry itself, so each call replaces the listener
		// registered by the previous one.
		ScreenRegistry.setListener(drawForeverListener);
		return screenState;
	}

	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	StatsScreenHelper() {}

}
