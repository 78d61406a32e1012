package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

// Posts the push notifications and sends the push token to the numbers server.
public class PushHelper {

	public static void showDrawNotification(Context context, Class<?> activity, String action, String jsonMessage,
			String text, String subject, int icon, long when) {
		post(context, new Intent(context, activity).setAction(action).putExtra("jsonMessage", jsonMessage), subject, text, icon, when);
	}

	// Tapping it opens the message's URL when it has one, else the activity.
	public static void showMessageNotification(Context context, Class<?> activity, String action, String jsonMessage,
			String title, String body, String url, int icon) {
		Intent open = url.isEmpty() ? new Intent(context, activity).setAction(action).putExtra("jsonMessage", jsonMessage)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		post(context, open, title, body, icon, System.currentTimeMillis());
	}

	private static void post(Context context, Intent open, String title, String text, int icon, long when) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text))
				.setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0,
						open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify((int) when, builder.build());
	}

	public static void sendTokenToServer(final Context context, final String token, final String url, boolean unused) {
		AppUtils.inBackground(() -> {
			try {
				AppUtils.http(context, url, "/token", token);
			} catch (IOException e) {
				AppUtils.log("sendTokenToServer", e.toString());
			}
		}, null);
	}
}
