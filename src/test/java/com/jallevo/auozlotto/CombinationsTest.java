package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CombinationsTest extends Harness {
	ViewGroup rows;

	void show() throws Exception {
		store();
		rows = menu(5).findViewById(R.id.combinationRows);
		await(() -> !row(0).isEmpty());
	}

	String row(int i) {
		String text = "";
		for ( int j = 0; j < 4; j++ ) text += ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(j)).getText() + " ";
		return text;
	}

	@Test
	public void loadsAPairARowOldestFirst() throws Exception {
		show();
		assertEquals(2, rows.getChildCount());
		assertTrue(row(0) + row(1), (row(0) + row(1)).matches("\\d+ \\d+ 1 2048 \\d+ \\d+ 1 2048 "));
	}

	@Test
	public void theSameSortHeaderAgainFlipsTheOrder() throws Exception {
		show();
		click(R.id.sortLast);
		await(() -> row(0).endsWith(" 2050 "));
		click(R.id.sortHits);
		Thread.sleep(300);
		idle();
		click(R.id.sortHits);
		await(() -> row(0).equals("9 23 3 2050 "));
	}

	@Test
	public void aNumberOpensItsMenuThatTogglesTheFavourite() throws Exception {
		db().execSQL("insert into userDraws values (2050, '', '9,1,2,3,4,5,6', '')");
		theSameSortHeaderAgainFlipsTheOrder();
		click(9);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("9 In your numbers", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		rows.findViewById(9).performLongClick();
		assertEquals("Remove from favourites", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void theUpgradeIsBoughtOnlyWhenBillingSaysPaid() throws Exception {
		assertEquals("Level 2 shows more pairs", ((TextView) menu(5).findViewById(R.id.popupWindowTvUpgrade)).getText());
		click(R.id.popupWindowBtnUpgrade);
		assertEquals("Not purchased", toast());
		assertEquals(2, MainActivityFragment.screenLayout.display.sections);
		activity.getBillingHelper().setPaidForTest(true);
		click(R.id.popupWindowBtnUpgrade);
		assertEquals(4, MainActivityFragment.screenLayout.display.sections);
	}

	@Test
	public void theTopLevelShowsEightRowsAndNoOffer() throws Exception {
		prefs().edit().putInt("savedUserLevel", 4).commit();
		show();
		assertEquals(8, rows.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.upgradeMsgContainer).getVisibility());
	}

	@Test
	public void exportsThePairsLoaded() throws Exception {
		show();
		menu(R.id.actionBar_exportData);
		assertEquals(2, saved().size());
	}
}
