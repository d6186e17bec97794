package com.jallevo.auozlotto;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class DrawListTest extends Harness {
	ListView list;

	void show() throws Exception {
		list = menu(3).findViewById(R.id.drawList);
		await(() -> list.getAdapter() != null);
	}

	String row(int i) {
		return list.getItemAtPosition(i).toString();
	}

	@Test
	public void loadsNewestFirstWithTheMatchesAndPrizeTier() throws Exception {
		store();
		db().execSQL("insert into userDraws values (2050, '', '1,9,16,23,29,11,30', ''), (2049, '', '4,9,12,1,2,3,5', ''), (2048, '', '2,9,15,23,31,5,1', '')");
		show();
		assertEquals("2050  Dec 8, 2026\n1,9,16,23,29,35,45 + 11,30\nYour numbers: 1,9,16,23,29,11,30  5+2 4th", row(0));
		assertTrue(row(1).endsWith("3+0"));
		assertTrue(row(2).endsWith("5+1 5th"));
	}

	@Test
	public void addsATypedDrawAndRefusesWrongNumbers() throws Exception {
		show();
		String[] numbers = { "1,2,3,4,5,6", "1,2,3,4,5,6,46", "3,11,17,24,30,38,44" };
		for ( int i = 0; i < 3; i++ ) {
			menu(R.id.actionBar_addNewDraw);
			answer("205" + i, "2026-12-15", numbers[i], "8,21");
		}
		assertEquals("Check what you typed", toast());
		await(() -> list.getCount() == 1);
		assertEquals("2052  Dec 15, 2026\n3,11,17,24,30,38,44 + 8,21", row(0));
	}

	@Test
	public void searchShowsTheDrawsHoldingAllTheNumbers() throws Exception {
		store();
		show();
		menu(R.id.actionBar_search);
		answer("9,44");
		assertEquals(1, list.getCount());
		assertTrue(row(0).startsWith("2048"));
	}

	@Test
	public void checksTheServerForDrawsAfterTheListsLastOnlyWhenOnline() throws Exception {
		store();
		db().execSQL("delete from draws where drawID = 2050");
		serve("[]");
		show();
		menu(R.id.actionBar_checkRemoteForNewDraw);
		await(() -> list.getCount() == 3 && row(0).startsWith("2050"));
		assertEquals("1 draws stored", toast());
		offline();
		activity = null;
		show();
		menu(R.id.actionBar_checkRemoteForNewDraw);
		Thread.sleep(300);
		assertEquals("1 draws stored", toast());
	}

	@Test
	public void exportsEveryDrawAsCsv() throws Exception {
		store();
		show();
		menu(R.id.actionBar_exportData);
		assertEquals("[2048,2026-11-24,\"2,9,15,23,31,40,44\",\"5,18\", 2049", saved().toString().substring(0, 50));
		assertEquals(3, saved().size());
	}

	@Test
	public void aRowClickSavesTheUsersNumbersForThatDraw() throws Exception {
		store();
		show();
		list.performItemClick(null, 1, 0);
		answer("1,9,16");
		assertEquals("Check what you typed", toast());
		for ( String numbers : new String[] { "1,9,16,23,29,11,30", "1,9,16,23,29,35,45" } ) {
			list.performItemClick(null, 0, 0);
			answer(numbers);
			await(() -> row(0).contains(numbers));
		}
		assertTrue(row(0).endsWith("7+0 1st"));
		assertEquals("1 2050  Dec 8, 2026", query("select count(*) || ' ' || message from userDraws"));
	}

	@Test
	public void withoutStatsThereIsNoMenuAndNoLoad() throws Exception {
		store();
		prefs().edit().putBoolean("usrChooseStats", false).commit();
		list = menu(3).findViewById(R.id.drawList);
		Thread.sleep(300);
		idle();
		assertEquals("You chose to keep no draws.", toast());
		assertNull(list.getAdapter());
		Menu options = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		assertNull(options.findItem(R.id.actionBar_search));
	}
}
