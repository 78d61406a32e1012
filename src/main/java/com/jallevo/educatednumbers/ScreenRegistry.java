package com.jallevo.educatednumbers;

public class ScreenRegistry {

	static ScreenStateListener listener;

	public static int layoutOf(int layout) {
		return layout;
	}

	// The combinations screen (5) needs level 2; in demo mode such a screen is locked.
	public static ContainerData.Screen getScreen(int screenID, ContainerData.Config config) {
		ContainerData.Screen screen = new ContainerData.Screen();
		screen.requiredLevel = screenID == 5 ? 2 : 0;
		screen.isLocked = screen.hideAdvanced = screen.requiredLevel > 0 && config.demoMode;
		return screen;
	}

	public static void setListener(ScreenStateListener screenListener) {
		listener = screenListener;
	}
}
