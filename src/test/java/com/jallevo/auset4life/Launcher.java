package com.jallevo.auset4life;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Test;

// Prints what the app shows; run only when named (see README).
public class Launcher extends AppTest {

	@Test
	public void launch() {
		if (System.getProperty("url") != null) AppUtils.getPrefs(app).edit().putString("serverUrl", System.getProperty("url")).commit();
		start();
		System.out.println(activity.getTitle());
		rows(R.id.drawsList).forEach(System.out::println);
	}
}
