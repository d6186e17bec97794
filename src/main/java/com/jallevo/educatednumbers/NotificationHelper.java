/*
 * Posts notifications on the "draws" channel and sends a registration token to a server. Both show
 * methods build an Intent and hand it to notify. That Intent either opens an app activity with a
 * "json" extra or, for a message with a URL, views that URL. notify creates the channel and then
 * posts the notification. sendRegistrationToken is separate: it makes one request on a new thread.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;

public class NotificationHelper {

	public static void showDrawNotification(Context context, Class<?> activityClass, String action, String json, String message, String title, int icon, long when) {
		notify(context, new Intent(context, activityClass).setAction(action).putExtra("json", json), title, message, icon, when);
	}

	public static void showMessageNotification(Context context, Class<?> activityClass, String action, String json, String title, String body, String url, int icon) {
		// url must not be null, because isEmpty is called on it. An empty url selects the app
		// intent, and any other value selects ACTION_VIEW for the parsed URL.
		notify(context, url.isEmpty() ? new Intent(context, activityClass).setAction(action).putExtra("json", json) : new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title, body, icon, System.currentTimeMillis());
	}

	private static void notify(Context context, Intent intent, String title, String text, int icon, long when) {
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// The channel is created before every post because the builder names it by id. Repeating
		// the call for an id that already exists does not add a second channel.
		manager.createNotificationChannel(new NotificationChannel("draws", context.getString(R.string.screenDrawslist), NotificationManager.IMPORTANCE_DEFAULT));
		// The id is title.hashCode(), so a later notification with the same title replaces the
		// earlier one. With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in
		// extras share one PendingIntent, which carries the latest extras.
		manager.notify(title.hashCode(), new Notification.Builder(context, "draws").setSmallIcon(icon).setContentTitle(title).setContentText(text).setWhen(when)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build());
	}

	public static void sendRegistrationToken(Context context, String token, String url, boolean debug) {
		// The request runs off the calling thread. Any exception is only logged, so the caller
		// never learns whether registration succeeded.
		new Thread(() -> {
			try {
				CommonUtils.request(context, url, "/register", token);
			} catch (Exception e) {
				CommonUtils.log("NotificationHelper", e.toString());
			}
		}).start();
	}
}
