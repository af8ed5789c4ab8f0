/*
 * Shows who holds each objective on one borderland map, chosen by `BLID` (1 Red, 2 Green, 3 Blue).
 * On every resume, `initValue` reads the world, map, refresh interval and keep-screen-on setting,
 * either from intent extras or from saved spinner positions. It then rebuilds the `Counter` and a
 * fresh `ClassBL`. `doNewCounter` starts a `ReadGW2WvWMatchesAPI` read and restarts the countdown.
 * `doDisplay` takes a flat list of ID/colour pairs and routes each objective to its `TextView` and
 * matching `ClassBL` setter. The "isInit" preference is set true in `initValue` and set false once
 * `doDisplay` finishes.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardelio.gw2wvwtool.CommonStuff.ObjectColor;

import java.util.ArrayList;

public class Map_BL extends Activity {

	CommonStuff cf;

	ReadGW2WvWMatchesAPI pbMatches;
	int WorldID = 0;
	/**
	 * Only 1, 2 and 3 select a label and a slice of the list in `doDisplay`; other values leave
	 * both untouched.
	 */
	int BLID = 0;

	Counter counter = null;
	ClassBL clsBL = null;

	SharedPreferences mypref = null;
	SharedPreferences.Editor prefsEditr = null;

	/**
	 * Held in milliseconds once `initValue` has multiplied the seconds setting by 1000.
	 */
	Integer TimeToRefresh = 0;
	boolean boolKeepScreenOn = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map__bl);

		initAd();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume(){
		super.onResume();

		initValue();
		doNewCounter();

		// Set up action bar.
		cf.initActionBarSpinner(WorldID, TimeToRefresh, boolKeepScreenOn, BLID);
	}

	@Override
	protected void onStop(){  
		super.onStop(); 

		// Stops the countdown while the activity is not visible; `onResume` builds and starts a
		// new one.
		if(counter != null)
			counter.cancel();
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes this activity, and `ChooseServer` is then opened
		// explicitly.
		super.onBackPressed();

		Intent i = new Intent(this, ChooseServer.class);
		startActivity(i);
	}

	private void initValue(){
		mypref = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditr = mypref.edit();
		cf = new CommonStuff(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			// Every extra arrives as a string. For example, an "intRefreshTime" of "30" becomes
			// 30000 ms, and only the exact text "true" turns the screen flag on.
			WorldID = Integer.valueOf(bundle.getString("strWorldID"));
			BLID = Integer.valueOf(bundle.getString("BLID"));
			TimeToRefresh = Integer.valueOf(bundle.getString("intRefreshTime")) * 1000; // Sec
			boolKeepScreenOn = (bundle.getString("strKeepScreenOn").equals("true"));
		}else{

			String strWorldID = null;
			int intWorldZone = mypref.getInt("intSpinnerZone", 0);
			// "spinMap" holds a 0-based spinner position, so adding 1 gives a `BLID` of 1 to 3;
			// with nothing saved, the default 1 gives `BLID` 2 (Green).
			BLID = mypref.getInt("spinMap", 1) + 1;


			// The zone index picks a regional array of world IDs, and the saved list position
			// indexes into that array.
			switch (intWorldZone){
			case 0:
				strWorldID = getResources().getStringArray(R.array.server_us_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 1:
				strWorldID = getResources().getStringArray(R.array.server_eu_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 2:
				strWorldID = getResources().getStringArray(R.array.server_fr_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 3:
				strWorldID = getResources().getStringArray(R.array.server_de_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 4:
				strWorldID = getResources().getStringArray(R.array.server_es_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			}
			WorldID = Integer.valueOf(strWorldID);
			// The saved spinner position picks an entry of `refresh_time_value`, which is read as
			// seconds and converted to milliseconds.
			TimeToRefresh = Integer.valueOf(getResources().getStringArray(R.array.refresh_time_value)[mypref.getInt("intSpinnerRefreshTime", 0)]) * 1000; // Sec
			boolKeepScreenOn = mypref.getBoolean("boolKeepScreenOn", true);
		}

		// Keep Screen On
		if(boolKeepScreenOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		prefsEditr.putBoolean("isInit", true);
		prefsEditr.commit();

		// Any previous countdown is cancelled before it is replaced, so an old timer is not left
		// running. The new one is only constructed here; `doNewCounter` starts it.
		if(counter != null)
			counter.cancel();
		counter = new Counter(TimeToRefresh, 1000L, this, false);

		// Display BLID label
		if(BLID == 1)
			((TextView) findViewById(R.id.tvBL)).setText("Red Borderlands");
		else if(BLID == 2)
			((TextView) findViewById(R.id.tvBL)).setText("Green Borderlands");
		else if(BLID == 3)
			((TextView) findViewById(R.id.tvBL)).setText("Blue Borderlands");

		((ProgressBar) findViewById(R.id.pbProgress)).setVisibility(View.GONE);

		// A new `ClassBL` on each resume means stored objective colours start from scratch.
		clsBL = new ClassBL(this);
	}

	private void initAd(){
		ClassAdvertisement clsAd = new ClassAdvertisement();
		if(clsAd.isBoolOnAd()){
			clsAd.initAd(this, (LinearLayout)findViewById(R.id.linearLayout));
		}
	}

	public void doNewCounter(){
		pbMatches = new ReadGW2WvWMatchesAPI(this, WorldID, false, BLID);
		pbMatches.execute();


		// `counter` is non-null here because `onResume` calls `initValue` first. The
		// cancel-then-start sequence restarts the countdown from the full interval, including
		// after a manual refresh.
		if(counter != null)
			counter.cancel();
		counter.start();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu_2, menu);

		cf.initShareActionProvider(menu, this);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is handled here before other items are offered to `cf`.
		if (item.getItemId() == R.id.menu_refresh) {
			onClickRefresh();
			return true;
		}
		if(!cf.onOptionsItemSelected(item, this))

			return super.onOptionsItemSelected(item);
		else
			return true;
	}

	public void onClickRefresh(){
		doNewCounter();
	}

	/**
	 * list is a flat list of ID, colour pairs, with 18 pairs (36 entries) per borderland, in the
	 * order Red, Green, Blue. For example, BLID 2 reads indexes 36 to 71.
	 */
	public void doDisplay(ArrayList<String> list){

		int start = 0, end = 0;

		// Each borderland owns 36 entries. A `BLID` outside 1 to 3 leaves `start` and `end` at 0,
		// so the loop does nothing, yet "isInit" is still cleared.
		if(BLID == 1){
			start = 0;
			end = 36;
		}else if(BLID == 2){
			start = 36;
			end = 72;
		}else if(BLID == 3){
			start = 72;
			end = 108;
		}

		int intObjectID = 0;
		// `intObjectID` carries the ID read at an even index to the colour at the following odd
		// index. For example, with `BLID` 3, index 72 gives the ID and index 73 gives its colour.
		for(int i = start; i < end; i++){
			if(i % 2 == 0){ // Objective ID
				intObjectID = Integer.valueOf(list.get(i));
			}else{ // Objective color

				String color = list.get(i);
				doUpdateObjective(intObjectID, color);
			}
		}

		// "isInit" is cleared only after a whole slice has been applied.
		prefsEditr.putBoolean("isInit", false);
		prefsEditr.commit();
	}

	private void doUpdateObjective(int intObjectID, String color){

		// Each branch maps three objective IDs onto one view and one `ClassBL` setter. The colour
		// text always goes to `cf.doChangeColor`, but only the exact strings "Red", "Blue" and
		// "Green" update `ClassBL`. IDs that match no branch are ignored.
		if(intObjectID == 37 || intObjectID == 46 || intObjectID == 23){
			cf.doChangeColor((TextView) findViewById(R.id.tvCKeep), color);

			if(color.equals("Red"))
				clsBL.setKeepC(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setKeepC(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setKeepC(ObjectColor.GREEN);

		}else if(intObjectID == 33 || intObjectID == 44 || intObjectID == 27){
			cf.doChangeColor((TextView) findViewById(R.id.tvWKeep), color);

			if(color.equals("Red"))
				clsBL.setKeepW(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setKeepW(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setKeepW(ObjectColor.GREEN);
		}else if(intObjectID == 32 || intObjectID == 41 || intObjectID == 31){
			cf.doChangeColor((TextView) findViewById(R.id.tvEKeep), color);

			if(color.equals("Red"))
				clsBL.setKeepE(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setKeepE(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setKeepE(ObjectColor.GREEN);
		}else if(intObjectID == 38 || intObjectID == 47 || intObjectID == 30){
			cf.doChangeColor((TextView) findViewById(R.id.tvNWTower), color);

			if(color.equals("Red"))
				clsBL.setTowerNW(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setTowerNW(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setTowerNW(ObjectColor.GREEN);
		}else if(intObjectID == 40 || intObjectID == 57 || intObjectID == 28){
			cf.doChangeColor((TextView) findViewById(R.id.tvNETower), color);

			if(color.equals("Red"))
				clsBL.setTowerNE(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setTowerNE(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setTowerNE(ObjectColor.GREEN);
		}else if(intObjectID == 35 || intObjectID == 45 || intObjectID == 25){
			cf.doChangeColor((TextView) findViewById(R.id.tvSWTower), color);

			if(color.equals("Red"))
				clsBL.setTowerSW(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setTowerSW(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setTowerSW(ObjectColor.GREEN);
		}else if(intObjectID == 36 || intObjectID == 42 || intObjectID == 26){
			cf.doChangeColor((TextView) findViewById(R.id.tvSETower), color);

			if(color.equals("Red"))
				clsBL.setTowerSE(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setTowerSE(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setTowerSE(ObjectColor.GREEN);

		}else if(intObjectID == 39 || intObjectID == 56 || intObjectID == 29){
			cf.doChangeColor((TextView) findViewById(R.id.tvNCamp), color);

			if(color.equals("Red"))
				clsBL.setCampN(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampN(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampN(ObjectColor.GREEN);
		}else if(intObjectID == 34 || intObjectID == 43 || intObjectID == 24){
			cf.doChangeColor((TextView) findViewById(R.id.tvSCamp), color);

			if(color.equals("Red"))
				clsBL.setCampS(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampS(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampS(ObjectColor.GREEN);

		}else if(intObjectID == 52 || intObjectID == 48 || intObjectID == 58){
			cf.doChangeColor((TextView) findViewById(R.id.tvNWCamp), color);

			if(color.equals("Red"))
				clsBL.setCampNW(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampNW(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampNW(ObjectColor.GREEN);
		}else if(intObjectID == 51 || intObjectID == 54 || intObjectID == 60){
			cf.doChangeColor((TextView) findViewById(R.id.tvNECamp), color);

			if(color.equals("Red"))
				clsBL.setCampNE(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampNE(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampNE(ObjectColor.GREEN);
		}else if(intObjectID == 53 || intObjectID == 49 || intObjectID == 59){
			cf.doChangeColor((TextView) findViewById(R.id.tvSWCamp), color);

			if(color.equals("Red"))
				clsBL.setCampSW(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampSW(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampSW(ObjectColor.GREEN);
		}else if(intObjectID == 50 || intObjectID == 55 || intObjectID == 61){
			cf.doChangeColor((TextView) findViewById(R.id.tvSECamp), color);

			if(color.equals("Red"))
				clsBL.setCampSE(ObjectColor.RED);
			else if(color.equals("Blue"))
				clsBL.setCampSE(ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsBL.setCampSE(ObjectColor.GREEN);
		}
	}

	// TEST
	public void setRed(View view){
		// ID 32 falls in the `tvEKeep` branch, so these three handlers recolour that view and set
		// `clsBL`'s east keep.
		doUpdateObjective(32, "Red");
	}
	public void setBlue(View view){
		doUpdateObjective(32, "Blue");
	}
	public void setGreen(View view){
		doUpdateObjective(32, "Green");
	}

	public void turnOnRI(View view){
		// All four RI and attack handlers act on the single `tvCKeepRI` view.
		cf.turnOnRI((TextView) findViewById(R.id.tvCKeepRI));
	}

	public void turnOffRI(View view){
		cf.turnOffRI((TextView) findViewById(R.id.tvCKeepRI));
	}

	public void turnOnAttack(View view){
		cf.turnOnAttack((TextView) findViewById(R.id.tvCKeepRI));
	}

	public void turnOffAttack(View view){
		cf.turnOffAttack((TextView) findViewById(R.id.tvCKeepRI));
	}
	//END TEST
}
