// Stand-in for the app store's billing: every purchase answers unpaid, unless a test itself sets
// it paid.
package com.jallevo.educatednumbers;

import android.app.Activity;

public class BillingHelper {

	boolean paid;

	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public boolean purchase(Activity activity, int level) {
		return paid;
	}
}
