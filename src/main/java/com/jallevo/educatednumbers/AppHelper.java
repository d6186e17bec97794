/*
 * Holds the Draw value type and the upgrade flow, which raises the saved user level by one after a
 * successful purchase and recreates the activity.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

import java.util.*;

public class AppHelper {

	public static class Draw {
		public String drawID, drawDate;
		public List<Integer> numbers = new ArrayList<>();
	}

	public static void showUpgrade(Activity activity, BillingHelper billingHelper, JSONObject appSettings, JSONObject purchaseInfo, Runnable done, int userLevel, View root) {
		if ( billingHelper.purchase(activity, userLevel + 1) ) {
			// commit writes synchronously, so the new level is stored before recreate triggers an
			// onCreate that reads savedUserLevel.
			CommonUtils.getPreferences(activity).edit().putInt("savedUserLevel", userLevel + 1).commit();
			activity.recreate();
		} else {
			MessageHelper.show(activity, activity.getString(R.string.notPurchased));
		}
	}
}
