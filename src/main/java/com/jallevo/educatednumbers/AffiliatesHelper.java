/*
 * Fetches the affiliates list from the server on a background thread and shows the names in
 * R.id.affiliatesList, opening an entry's url when it is tapped.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import org.json.*;

import java.util.*;

public class AffiliatesHelper {

	public static void setup(Activity activity, View root, String url, String version) {
		ListView list = root.findViewById(R.id.affiliatesList);
		// The list view is looked up before the thread starts, and it is only touched again from
		// the UI thread.
		new Thread(() -> {
			List<String> names = new ArrayList<>();
			JSONArray affiliates;
			try {
				affiliates = new JSONArray(CommonUtils.request(activity, url, "/affiliates", null));
				for ( int i = 0; i < affiliates.length(); i++ ) names.add(affiliates.getJSONObject(i).getString("name"));
			} catch (Exception e) {
				// On any failure the list is left as it was and only an error message is shown.
				activity.runOnUiThread(() -> MessageHelper.show(activity, activity.getString(R.string.serverError)));
				return;
			}
			activity.runOnUiThread(() -> {
				list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
				// The names were added in array order, so the tapped position indexes the same
				// entry in affiliates.
				list.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(affiliates.optJSONObject(position).optString("url")))));
			});
		}).start();
	}
}
