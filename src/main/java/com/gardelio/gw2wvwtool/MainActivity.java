/*
 * The app's start screen. `initValue` sizes the four buttons to half the screen width, creates the
 * shared `CommonStuff` helper and loads the default preferences. `doFirstLaunch` then either shows
 * a one-time disclaimer dialog or opens `NavigationDrawer`. Menu items and three of the four
 * buttons are handed to `CommonStuff`, and an ad is attached when `ClassAdvertisement` allows it.
 */
package com.gardelio.gw2wvwtool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends Activity {

	CommonStuff cf;
	SharedPreferences mypref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// `initValue` must run before `doFirstLaunch`, because it assigns `mypref`; with the order
		// swapped, `doFirstLaunch` would dereference a null preferences object.
		initValue();
		doFirstLaunch();
		initAd();

		AppRater.app_launched(this);
	}
	/**
	 * Writes 0 under "BLID" in the default preferences with a synchronous commit.
	 */
	private void doCommit(){
		SharedPreferences mypref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditr = mypref.edit();
		prefsEditr.putInt("BLID", 0);
		prefsEditr.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu_1, menu);

		cf.initShareActionProvider(menu, this);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// `cf` returns true when it handled the item itself; any other item goes to the
		// framework's default handling.
		if(!cf.onOptionsItemSelected(item, this))
			return super.onOptionsItemSelected(item);
		else
			return true;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void initValue(){
		cf = new CommonStuff(this);

		Display display = getWindowManager().getDefaultDisplay(); 
		int width = 0;
		// Display.getSize needs API 13 or later; older devices use the deprecated getWidth.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();  // deprecated
		}
		((Button) findViewById(R.id.btnServer)).setWidth(width / 2);
		((Button) findViewById(R.id.btnAbout)).setWidth(width / 2);
		((Button) findViewById(R.id.btnEmailMe)).setWidth(width / 2);
		((Button) findViewById(R.id.btnShare)).setWidth(width / 2);
		
		mypref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void doFirstLaunch(){
		// The key defaults to true, so the dialog appears whenever the flag was never written.
		// Once false is stored, every later launch skips the dialog and opens `NavigationDrawer`
		// instead.
		if(mypref.getBoolean("isFirstLaunch_1_13", true)){
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			builder.setCancelable(true);

			builder.setTitle("Disclaimer ^^ " + getString(R.string.app_name));

			// Set the Icon for the Dialog

			builder.setIcon(R.drawable.ic_launcher);
			
			builder.setMessage("Please note that the WvW Tool is in beta only.\n"
							+ "But rest assured that the events pop up are accurate base on GW2 WvW API.\n"
							+ "For RI Indicators, please note that only new indicators will be reported "
							+ "Any existing RI will not be available due to the limitations in API.\n"
							+ "If you have any feedback, suggestions, please feel free to contant me by email "
							+ "or in game pm Demo Player.\n\n"
							+ "New Feature: Easy changing of maps accessible from left side menu.\n"
							+ "Bug Fix: Broken EB Refresh timer\n"
							+ "Bug Fix: Random crash when Back Press\n"
							+ "Update: Adding some functions to Navigation Drawer"
							+ "Bug Fix: Tricky Random crash when switching between BL and EB");
			builder.setInverseBackgroundForced(true);

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

				// The handler is empty, so OK only dismisses the dialog.
				@Override
				public void onClick(DialogInterface dialog, int which) {  
				}
			});

			AlertDialog alert=builder.create();
			alert.show();
			// The flag is cleared right after `show()`, not in the OK handler, so the disclaimer
			// counts as seen even when the cancelable dialog is dismissed by other means.
			SharedPreferences.Editor prefsEditr = mypref.edit();
			prefsEditr.putBoolean("isFirstLaunch_1_13", false);
			prefsEditr.commit();
		}else{
			// This activity is not finished, so backing out of `NavigationDrawer` returns to this
			// screen.
			Intent i = new Intent(MainActivity.this, NavigationDrawer.class);
			startActivity(i);
		}
	}

	private void initAd(){
		ClassAdvertisement clsAd = new ClassAdvertisement();
		if(clsAd.isBoolOnAd()){
			// The ad is placed inside the layout's `linearLayout` container.
			clsAd.initAd(this, (LinearLayout)findViewById(R.id.linearLayout));
		}
	}

	public void onClickServer(View view){
		// Opens server selection; the other three click handlers pass straight to `cf`.
		Intent i = new Intent(MainActivity.this, ChooseServer.class);
		startActivity(i);
	}
	
	public void onClickAbout(View view){
		cf.onClickAbout(this);
	}
	
	public void onClickEmailMe(View view){
		cf.onClickEmailMe(this);
	}
	
	public void onClickShare(View view){
		cf.onClickShare(this);
	}
}
