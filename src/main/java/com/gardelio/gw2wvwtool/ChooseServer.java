/*
 * Lets the user pick a server region, server, map, refresh time and keep-screen-on option, then
 * starts NavigationDrawer with those values as extras. onCreate restores the last choices from the
 * default SharedPreferences, wires the region spinner so that each region swaps in its own server
 * list, and sizes the start button. doRestore reads the same five preference keys that doCommit
 * writes. doCommit runs both after a start and in onStop, so the screen reopens with the previous
 * selections.
 */
package com.gardelio.gw2wvwtool;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class ChooseServer extends Activity {
	// static variables
	public static String LOGTAG = null;

	/**
	 * Shared menu and share-action helper; the menu callbacks rely on initValue having set it
	 * during onCreate.
	 */
	CommonStuff cf;
	/**
	 * Server-list position restored from preferences; it must be read before
	 * initSpinnerServerZone, which captures it.
	 */
	int intSpinnerList = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_server);
		initValue();
		initAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu_1, menu);
		cf.initShareActionProvider(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (cf.onOptionsItemSelected(item, ChooseServer.this))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		doCommit();
	}

	private void initValue() {
		cf = new CommonStuff(ChooseServer.this);
		LOGTAG = getPackageName();

		// doRestore runs first so that intSpinnerList holds the saved position by the time it is
		// handed to the spinner setup below.
		doRestore();
		initSpinnerServerZone(intSpinnerList);
		initButton();
	}

	private void initAd() {
		ClassAdvertisement clsAd = new ClassAdvertisement();
		if (clsAd.isBoolOnAd())
			clsAd.initAd(ChooseServer.this,
					(LinearLayout) findViewById(R.id.linearLayout));
	}

	@SuppressLint("NewApi")
	private void initButton() {
		Display display = getWindowManager().getDefaultDisplay();
		int width;
		// Display.getSize is used only when the API level is above 12; older devices use the
		// deprecated getWidth.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			// noinspection deprecation
			width = display.getWidth();
		}

		Button btnWvW = (Button) findViewById(R.id.btnWvW);
		// The button takes half the screen width, for example 540 px on a display 1080 px wide.
		btnWvW.setWidth(width / 2);

	}

	/**
	 * listPosition is captured once here, so every later region change also tries this same saved
	 * position, not the one the user last picked.
	 */
	private void initSpinnerServerZone(final int listPosition) {
		// Final Array List
		final ArrayAdapter<String> server_us = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.server_us));
		final ArrayAdapter<String> server_eu = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.server_eu));
		final ArrayAdapter<String> server_fr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.server_fr));
		final ArrayAdapter<String> server_de = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.server_de));
		final ArrayAdapter<String> server_es = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources()
						.getStringArray(R.array.server_es));

		Spinner s = (Spinner) findViewById(R.id.spinServerZone);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The region is matched by its displayed text, so these names must equal the
				// region spinner's entries; an unmatched name leaves the current server list
				// adapter in place.
				if (parentView.getItemAtPosition(position).toString()
						.equals("US")) {
					((Spinner) findViewById(R.id.spinServerList))
							.setAdapter(server_us);
				} else if (parentView.getItemAtPosition(position).toString()
						.equals("Europe")) {
					((Spinner) findViewById(R.id.spinServerList))
							.setAdapter(server_eu);
				} else if (parentView.getItemAtPosition(position).toString()
						.equals("French")) {
					((Spinner) findViewById(R.id.spinServerList))
							.setAdapter(server_fr);
				} else if (parentView.getItemAtPosition(position).toString()
						.equals("German")) {
					((Spinner) findViewById(R.id.spinServerList))
							.setAdapter(server_de);
				} else if (parentView.getItemAtPosition(position).toString()
						.equals("Spanish")) {
					((Spinner) findViewById(R.id.spinServerList))
							.setAdapter(server_es);
				}

				// The saved position is kept only where the region's list is long enough for it.
				Spinner spinServerList = (Spinner) findViewById(R.id.spinServerList);
				// For example, a saved position 12 with a region list of 8 servers falls back to
				// 0.
				spinServerList.setSelection(listPosition < spinServerList.getCount() ? listPosition
						: 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Builds the launch intent from the current spinner positions; each position indexes a
	 * parallel resource array, so every id array must match its name array in order and length.
	 */
	public void onClickWvW(View view) {
		int BLID;

		BLID = Integer.valueOf(getResources().getStringArray(
				R.array.map_array_id)[((Spinner) findViewById(R.id.spinMap))
				.getSelectedItemPosition()]);

		// The stored map id is reduced by one, so an entry of "1" is sent as BLID 0.
		BLID -= 1;

		Intent intent = new Intent(this, NavigationDrawer.class);
		intent.putExtra("BLID", BLID);

		// strWorldID stays null unless the region text is one of the five names below, so the
		// region spinner must hold only those names for the parse that follows.
		String strWorldID = null;
		if (((Spinner) findViewById(R.id.spinServerZone)).getSelectedItem()
				.toString().equals("US")) {
			strWorldID = getResources().getStringArray(R.array.server_us_id)[((Spinner) findViewById(R.id.spinServerList))
					.getSelectedItemPosition()];
		} else if (((Spinner) findViewById(R.id.spinServerZone))
				.getSelectedItem().toString().equals("Europe")) {
			strWorldID = getResources().getStringArray(R.array.server_eu_id)[((Spinner) findViewById(R.id.spinServerList))
					.getSelectedItemPosition()];
		} else if (((Spinner) findViewById(R.id.spinServerZone))
				.getSelectedItem().toString().equals("French")) {
			strWorldID = getResources().getStringArray(R.array.server_fr_id)[((Spinner) findViewById(R.id.spinServerList))
					.getSelectedItemPosition()];
		} else if (((Spinner) findViewById(R.id.spinServerZone))
				.getSelectedItem().toString().equals("German")) {
			strWorldID = getResources().getStringArray(R.array.server_de_id)[((Spinner) findViewById(R.id.spinServerList))
					.getSelectedItemPosition()];
		} else if (((Spinner) findViewById(R.id.spinServerZone))
				.getSelectedItem().toString().equals("Spanish")) {
			strWorldID = getResources().getStringArray(R.array.server_es_id)[((Spinner) findViewById(R.id.spinServerList))
					.getSelectedItemPosition()];
		}

		// WorldID and TimeToRefresh are sent as parsed integers, so the server id and
		// refresh-value arrays must hold numeric text.
		intent.putExtra("WorldID", Integer.valueOf(strWorldID));
		intent.putExtra(
				"TimeToRefresh",
				Integer.valueOf(getResources().getStringArray(
						R.array.refresh_time_value)[((Spinner) findViewById(R.id.spinRefreshTime))
						.getSelectedItemPosition()]));
		intent.putExtra("boolKeepScreenOn",
				((CheckBox) findViewById(R.id.cbKeepScreenOn)).isChecked());

		startActivity(intent);

		doCommit();
	}

	/**
	 * Restores spinner selections by index, except the server-list index, which is kept in
	 * intSpinnerList for the region listener; keep-screen-on defaults to checked when nothing is
	 * saved.
	 */
	private void doRestore() {
		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(ChooseServer.this);
		((Spinner) findViewById(R.id.spinServerZone)).setSelection(
				mypref.getInt("intSpinnerZone", 0));
		intSpinnerList = mypref.getInt("intSpinnerList", 0);
		((Spinner) findViewById(R.id.spinMap)).setSelection(
				mypref.getInt("BLID", 0));
		((Spinner) findViewById(R.id.spinRefreshTime)).setSelection(
				mypref.getInt("intSpinnerRefreshTime", 0));
		((CheckBox) findViewById(R.id.cbKeepScreenOn)).setChecked(mypref
				.getBoolean("boolKeepScreenOn", true));
	}

	/**
	 * Stores positions rather than ids: the BLID key holds the map spinner position, not the map
	 * id that onClickWvW sends.
	 */
	private void doCommit() {
		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(ChooseServer.this);
		SharedPreferences.Editor prefsEditr = mypref.edit();
		prefsEditr.putInt("intSpinnerZone",
				((Spinner) findViewById(R.id.spinServerZone))
						.getSelectedItemPosition());
		prefsEditr.putInt("intSpinnerList",
				((Spinner) findViewById(R.id.spinServerList))
						.getSelectedItemPosition());
		prefsEditr.putInt("BLID", ((Spinner) findViewById(R.id.spinMap))
				.getSelectedItemPosition());
		prefsEditr.putInt("intSpinnerRefreshTime",
				((Spinner) findViewById(R.id.spinRefreshTime))
						.getSelectedItemPosition());
		prefsEditr.putBoolean("boolKeepScreenOn",
				((CheckBox) findViewById(R.id.cbKeepScreenOn)).isChecked());
		prefsEditr.commit();
	}

}
