package com.jallevo.auozlotto;

import static org.junit.Assert.*;

import android.view.WindowManager;

import com.jallevo.educatednumbers.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityFragmentTest extends Harness {

	@Test
	public void startsOnTheDrawListAndReopensTheScreenLastChosen() {
		start();
		assertEquals("Draws", activity.getTitle());
		menu(5);
		assertEquals("Pairs", activity.getTitle());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		start();
		assertEquals("Pairs", activity.getTitle());
		menu(9);
		menu(16);
		assertEquals("Affiliates", activity.getTitle());
	}

	@Test
	public void holderFollowsTheLevel() {
		ScreenLayout one = new ScreenHelper().createHolder(1, RuntimeEnvironment.getApplication(), null);
		String tiers = "";
		for ( PrizeTier tier : one.config.prizeTiers ) tiers += tier.name + " " + tier.numbers + "+" + tier.extraNumbers + ",";
		assertEquals("9th 3+1,8th 3+2,7th 4+0,6th 5+0,5th 5+1,4th 5+2,3rd 6+0,2nd 6+1,1st 7+0,", tiers);
		assertTrue(one.display.freeVersion);
		assertEquals(2, one.display.upgradeLevel);
		assertEquals(2, one.display.sections);
		assertNotNull(one.graphics);
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("savedUserLevel", 4).commit();
		ScreenLayout four = new ScreenHelper().createHolder(4, RuntimeEnvironment.getApplication(), null);
		assertFalse(four.display.freeVersion);
		assertEquals(0, four.display.upgradeLevel);
		assertEquals(8, four.display.sections);
		assertNull(four.graphics);
	}
}
