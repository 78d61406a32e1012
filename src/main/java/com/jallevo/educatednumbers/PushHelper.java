/*
 * Posts notifications for pushed draws and for messages through one shared builder path, and sends
 * the push token to the server in the background. On Android 8 and later both kinds of
 * notification use the same channel.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Build;

public class PushHelper {

	public static void showDrawNotification(Context context, Class<?> activity, String action, String jsonMessage,
			String text, String subject, int icon, long when) {
		// subject becomes the title and text the body; with no URL, tapping opens the activity.
		post(context, activity, action, jsonMessage, subject, text, "", icon, when);
	}

	public static void showMessageNotification(Context context, Class<?> activity, String action, String jsonMessage,
			String title, String body, String url, int icon) {
		post(context, activity, action, jsonMessage, title, body, url, icon, System.currentTimeMillis());
	}

	// Tapping it opens the URL, if any, else the activity.
	private static void post(Context context, Class<?> activity, String action, String jsonMessage, String title, String text, String url, int icon, long when) {
		Intent open = url.isEmpty() ? new Intent(context, activity).setAction(action).putExtra("jsonMessage", jsonMessage) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists changes only its name, so this can run on
			// every call.
			manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setWhen(when).setAutoCancel(true).setContentIntent(
				PendingIntent.getActivity(context, 0, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The post time doubles as the notification id, so two posts with the same (int) time
		// replace one another.
		manager.notify((int) when, builder.build());
	}

	public static void sendTokenToServer(Context context, String token, String url, boolean unused) {
		// Sends the token as the POST body to /token and ignores the answer.
		AppUtils.inBackground(() -> AppUtils.http(context, url, "/token", token), null);
	}
}
