package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

public class AffiliatesTest extends Harness {

	@Test
	public void listsTheServersAffiliatesAndOpensOne() throws Exception {
		serve("[{'name':'Shop','url':'https://shop.example'}]");
		ListView list = menu(16).findViewById(R.id.affiliatesList);
		await(() -> list.getCount() == 1);
		assertEquals("Shop", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals("https://shop.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anUnreachableServerIsSaid() throws Exception {
		prefs().edit().putString("serverUrl", "http://127.0.0.1:1").commit();
		menu(16);
		await(() -> "No answer from the server".equals(toast()));
	}
}
