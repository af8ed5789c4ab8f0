/*
 * Counts app launches in a private preferences file and, once both the launch and day limits are
 * met, posts a status-bar notification asking the user to rate the app. app_launched fills the
 * static preference name, package name and APP_TITLE, and showRateDialog reads APP_TITLE for its
 * texts, so app_launched must run before the notification is built.
 */
package com.gardelio.gw2wvwtool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppRater {

	public static String PREFS_NAME = "";
	public static String LOGTAG = "";
	/**
	 * Both limits must be met together: at least 100 launches and at least 7 days since the first
	 * recorded launch.
	 */
	private final static int DAYS_UNTIL_PROMPT = 7;
	private final static int LAUNCHES_UNTIL_PROMPT = 100;
	private static String APP_TITLE = "";
	private static String APP_PNAME = "";// Package Name

	public static void app_launched(Context mContext) {
		PREFS_NAME = R.class.getPackage().toString() + ".PrefsFile";
		LOGTAG = R.class.getPackage().toString();
		APP_PNAME = mContext.getPackageName();
		try {
			APP_TITLE = (String) mContext.getPackageManager()
					.getApplicationLabel(
							mContext.getPackageManager().getApplicationInfo(
									APP_PNAME, 0));
		} catch (PackageManager.NameNotFoundException e) {
			// If the label lookup fails, APP_TITLE keeps its earlier value, which is the empty
			// string on a first run.
			e.printStackTrace();
		}
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once isDontShowAgain is true, the launch is not counted and nothing is written.
		if (prefs.getBoolean("isDontShowAgain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded yet, so the current time becomes the
		// start of the 7-day wait.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int. Once both
			// limits are passed, each later launch posts the notification again for as long as
			// isDontShowAgain stays false.
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// The new counter and first-launch date are written in a single commit, after the prompt
		// check.
		editor.commit();
	}

	public static void showRateDialog(Context mContext, SharedPreferences.Editor editor) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Rate " + APP_TITLE + ".";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		Context context = mContext.getApplicationContext();
		CharSequence contentTitle = "Rate " + APP_TITLE;
		CharSequence contentText = "Thanks for your support!";
		// Tapping opens NotiClicked with isNotificationClick set to true; CLEAR_TOP and SINGLE_TOP
		// reuse an instance already at the top of the stack.
		Intent notificationIntent = new Intent(mContext, NotiClicked.class);
		notificationIntent.putExtra("isNotificationClick", true);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Using id 0 each time makes a repeated call replace the earlier notification, and
		// FLAG_AUTO_CANCEL removes it once it is tapped.
		mNotificationManager.notify(0, notification);
	}
}
