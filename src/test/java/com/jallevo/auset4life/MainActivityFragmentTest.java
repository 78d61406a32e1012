package com.jallevo.auset4life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityFragmentTest extends AppTestBase {

	@Test
	public void startsOnTheDrawsListAndTheMenuOpensEachScreen() {
		start();
		assertEquals(activity.getString(R.string.screenDrawslist), activity.getTitle().toString());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof DrawsListFragment);
		int[] items = {5, 9, 13, 3};
		int[] titles = {R.string.screenCombinations, R.string.screenDataInfo, R.string.affiliatesTitle, R.string.screenDrawslist};
		for (int i = 0; i < items.length; i++) {
			select(items[i]);
			assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
		}
	}
}
