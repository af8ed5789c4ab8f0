package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

public class NotiClicked extends Activity {

	/**
	 * Filled in by onCreate, so both stay empty until this activity has been created once.
	 */
	public static String PREFS_NAME = "";
	public static String LOGTAG = "";

	private static String APP_PNAME = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Package.toString() includes a "package " prefix, so the preferences file name is that
		// whole string followed by ".PrefsFile".
		PREFS_NAME = R.class.getPackage().toString() + ".PrefsFile";
		LOGTAG = R.class.getPackage().toString();
		APP_PNAME = this.getPackageName();
		super.onCreate(savedInstanceState);

		// The flag is committed before the store page is opened, so it is set even if no app can
		// handle the market link.
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isDontShowAgain", true);
		editor.commit();
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PNAME));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app handles the market link: there is no store page to open.
		}
        // The activity has no screen of its own; it finishes right after handing off to the store.
        finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_noti_clicked, menu);
		return true;
	}

}
