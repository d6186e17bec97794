package com.jallevo.auozlotto;

import static org.junit.Assert.*;

import com.jallevo.educatednumbers.*;

import org.junit.Test;

public class MainActivityFragmentTest extends Harness {

	@Test
	public void startsOnTheDrawListAndReopensTheScreenLastChosen() {
		start();
		assertEquals("Draws", activity.getTitle());
		menu(5);
		assertEquals("Pairs", activity.getTitle());
		start();
		assertEquals("Pairs", activity.getTitle());
		menu(9);
		assertEquals("Data", activity.getTitle());
	}

	@Test
	public void theHolderFollowsTheLevel() {
		ScreenLayout one = new ScreenHelper().createHolder(1, app, null);
		String tiers = "";
		for ( PrizeTier tier : one.config.prizeTiers ) tiers += tier.name + tier.numbers + tier.extraNumbers + " ";
		assertEquals("9th31 8th32 7th40 6th50 5th51 4th52 3rd60 2nd61 1st70 ", tiers);
		assertEquals("true 2 2 true", one.display.freeVersion + " " + one.display.upgradeLevel + " " + one.display.sections + " " + (one.graphics != null));
		prefs().edit().putInt("savedUserLevel", 4).commit();
		ScreenLayout four = new ScreenHelper().createHolder(4, app, null);
		assertEquals("false 0 8 false", four.display.freeVersion + " " + four.display.upgradeLevel + " " + four.display.sections + " " + (four.graphics != null));
	}
}
