/*
 * Receives push messages and turns their JSON payload into notifications. A message counts only if
 * its data carries a jsonMessage entry. A draw message is processed against the local database,
 * and it is retried while SQLite errors occur, up to five attempts. When the payload asks for it
 * and the result has user numbers, a draw notification is shown. A plain message produces a
 * notification when it has a title. When the push token is refreshed, it is sent to the server.
 */
package com.jallevo.auset4life;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.PushHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

	/**
	 * Static and given the application context, so it keeps no state between messages.
	 */
	private static void handleJsonMessage(Context _context, String _intentFilter, String _jsonMessage) {

		// Set the message time to right now.
		long when = System.currentTimeMillis();

		// A payload that fails to parse is logged and left null, so the message is dropped without
		// a notification.
		JSONObject jsonReceivedMessage = null;
		try {
			jsonReceivedMessage = new JSONObject(_jsonMessage);
		} catch (JSONException e) {
			AppUtils.log("MyFcmListenerService JSONException", e.toString());
		}

		if (jsonReceivedMessage != null) {

			boolean isDraw = jsonReceivedMessage.optBoolean("isDraw");
			boolean isMessage = jsonReceivedMessage.optBoolean("isMessage");

			boolean bUsrChooseStats = AppUtils.getPrefs(_context).getBoolean("usrChooseStats", true);

			// A draw payload is handled only when the user has chosen statistics. If they have
			// not, the same payload can still show a notification through the isMessage branch
			// when that flag is also set.
			if ((bUsrChooseStats) && (isDraw)) {
				boolean bCompleted = false;
				int iCountTries = 0;
				while ((!bCompleted) && (iCountTries < 5)) {

					// Retry up to 5 times on database errors
					iCountTries++;
					try {

						String putMessageSubject = _context.getString(R.string.newDrawMessageGCM) + " " + DateFormatter.format(jsonReceivedMessage.optString("drawDate")) + ", " + jsonReceivedMessage.optString("drawID");
						SQLiteDatabase db = AppUtils.openDatabase(_context, MainActivityFragment.containerData, "jallevo.auset4life.db");

						DrawStatsGenerator generateStats = new DrawStatsGenerator(db);
                        DrawStatsGenerator.Result userResult;
						// The finally block closes the database even when processDraw throws, so a
						// retry after a SQLiteException opens a fresh connection.
						try {
							userResult = generateStats.processDraw(jsonReceivedMessage);
						} finally {
							db.close();
						}

						if (jsonReceivedMessage.optBoolean("generateNotification")) {

							// User Chosen Numbers
							String szUserNumbers = "";
                            // Each number is prefixed with a comma and the leading one is removed
                            // afterwards, so [3, 17, 40] becomes ",3,17,40" and then "3,17,40".
                            // Empty arrays stay "".
                            for (int i = 0; i < userResult.userNumbers.length; i++)
                                szUserNumbers += "," + userResult.userNumbers[i];
                            if ( szUserNumbers.length()>0 )
                                szUserNumbers = szUserNumbers.substring(1);

							// User Chosen Extra Numbers
							String szExtraNumbers = "";
                            for (int i = 0; i < userResult.extraNumbers.length; i++)
                                szExtraNumbers += "," + userResult.extraNumbers[i];
                            if ( szExtraNumbers.length()>0 )
                                szExtraNumbers = szExtraNumbers.substring(1);

							// Full Notification
							String putMessageText = "";
							// No notification is shown when the result has no user numbers, even
							// if the payload asked for one.
							if (szUserNumbers.length() > 0) {

								// Only the first word of the title string is used as the label.
								String szUserNumbers_str = _context.getString(R.string.userChosenNumbersTitle).split(" ")[0];
								String szExtraNumberStr = _context.getString(R.string.extraNumber);

								putMessageText = MessageFormat.format(putMessageSubject + "\n" + szUserNumbers_str + ": {0}\n" + szExtraNumberStr + ": {1}", szUserNumbers, szExtraNumbers);

								PushHelper.showDrawNotification(
										_context,
										MainActivityFragment.class, _intentFilter, _jsonMessage,
										putMessageText,
										putMessageSubject,
										R.drawable.logo,
										when);
							}

						}

						// Set only after a full pass without a SQLiteException. Any other
						// exception leaves the loop and the method.
						bCompleted = true;

					} catch (SQLiteException e) {
						AppUtils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
						// Waits before the next attempt. After the fifth failure the loop ends
						// silently, and the draw is not processed.
						AppUtils.pause(700, null, null);

					}

				}
			}
			else if ((isMessage)) {

				String putMessageTitle = jsonReceivedMessage.optString("messageTitle");
				String putMessageBody = jsonReceivedMessage.optString("messageBody");
				String putMessageURL = jsonReceivedMessage.optString("messageURL");

				// optString returns "" for a missing key, so a payload without a title produces no
				// notification.
				if (putMessageTitle.length() > 0) {

					PushHelper.showMessageNotification(
							_context,
							MainActivityFragment.class, _intentFilter, _jsonMessage,
							putMessageTitle,
							putMessageBody,
							putMessageURL,

							R.drawable.logo);
				}
			}
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {

		Map<String, String> data = message.getData(); // Get the message data as a map

		// Data messages without a jsonMessage entry are ignored.
		if (data.containsKey("jsonMessage")) {
			String szJsonMessage = data.get("jsonMessage");
			handleJsonMessage(getApplicationContext(), "com.jallevo.auset4life.DISPLAY_MESSAGE", szJsonMessage);
		}

	}

	@Override
	public void onNewToken(String szToken) {
		super.onNewToken(szToken);

		AppUtils.log("GCM", "Refreshed token received");
		// Every refreshed token is sent to the server right away.
		PushHelper.sendTokenToServer(
				this.getApplication().getApplicationContext(),
				szToken,

				"https://numbers-service.example",
				false);

	}
}
