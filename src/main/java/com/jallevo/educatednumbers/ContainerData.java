/*
 * Shared settings read by every screen: Config holds the number ranges, counts, colours and
 * layout, and Screen holds the lock state and level of the current screen, as
 * ScreenRegistry.getScreen fills it.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class ContainerData {

	public Config config;
	public Screen screen;
	public Integer promotion;

	public static class Config {
		public Map<String, Object> defaults;
		public boolean demoMode, hasJoker, hasExtraNumbers, showStats, showHistory;
		public int mainLayout, firstYear, firstMonth, drawsPerPage, maxColumns, numbersCount, maxNumbersPerColumn,
				minNumbersPerColumn, extraMin, extraMax, maxNumber, extraOffset, extraNumbersCount;
		public PrizeDivision[] prizeDivisions;
		public int[] customColors;
		public HashMap<String, Integer> versionLimits;
	}

	public static class Screen {
		public boolean isLocked, hideAdvanced;
		public int requiredLevel;
	}
}
