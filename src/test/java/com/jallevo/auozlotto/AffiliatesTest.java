package com.jallevo.auozlotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.ListView;

import com.jallevo.educatednumbers.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AffiliatesTest extends Harness {

	@Test
	public void listsTheServersAffiliatesAndOpensOne() throws Exception {
		serve("[{'name':'Shop','url':'https://shop.example'}]");
		ListView list = menu(16).findViewById(R.id.affiliatesList);
		await(() -> list.getCount() == 1);
		assertEquals("Shop", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals("https://shop.example", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void anUnreachableServerIsSaid() throws Exception {
		CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", "http://127.0.0.1:1").commit();
		menu(16);
		await(() -> "No answer from the server".equals(toast()));
	}
}
