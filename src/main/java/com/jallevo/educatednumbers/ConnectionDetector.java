/*
 * Reports whether the active network is present and connected.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.*;

public class ConnectionDetector {

	Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
