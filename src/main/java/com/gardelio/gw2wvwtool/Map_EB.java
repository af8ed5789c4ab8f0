/*
 * Activity that shows the ownership colors of the objectives on one map and refreshes them on a
 * timer. Each onResume runs initValue, which reads the world ID, refresh period and keep-screen-on
 * setting from the launching Intent's extras or else from default shared preferences, then builds
 * a fresh CommonStuff, Counter and ClassEB; doNewCounter then starts that Counter. doDisplay takes
 * a flat list of alternating id and color strings and passes each pair to doUpdateObjective, which
 * recolors one TextView and records the color in clsEB. The counter is canceled on pause and stop,
 * and the "isInit" preference is true from initValue until the next doDisplay finishes.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class Map_EB extends Activity {
	/**
	 * Assigned only in initValue, so the menu and action-bar calls that use it depend on onResume
	 * having already run.
	 */
	CommonStuff cf;
	ReadGW2WvWMatchesAPI pbMatches;
	/**
	 * Stays 0 until initValue parses a world ID from the extras or the preferences.
	 */
	int WorldID = 0;
	/**
	 * Replaced with a new Counter on every resume; the previous one is canceled in onPause and
	 * onStop.
	 */
	Counter counter = null;
	ClassEB clsEB = null;
	SharedPreferences mypref = null;
	SharedPreferences.Editor prefsEditr = null;
	/**
	 * Milliseconds once initValue runs, because the seconds value it reads is multiplied by 1000.
	 */
	Integer TimeToRefresh = 0;
	boolean boolKeepScreenOn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before initAd, which looks up R.id.linearLayout in it.
		setContentView(R.layout.activity_map_eb);
		// To initialize and show the ad if allowed.
		initAd();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.activity_menu_2, menu);
		cf.initShareActionProvider(menu, this);
		// Return true to display the menu.
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The refresh item is handled here; any other item goes to cf first, and to the framework
		// only when cf reports it unhandled.
		boolean result;
		
		// Handle the action bar item clicks here. 
		if(item.getItemId() == R.id.menu_refresh){
			onClickRefresh();
			result = true;
		}else{
			result=cf.onOptionsItemSelected(item, this);
			if(!result)
				result = super.onOptionsItemSelected(item);
		}		
		
		return result;
	}
	
	
	public void onClickRefresh(){
		doNewCounter();
	}
	
	
	protected void onResume(){
		super.onResume();
		// initValue must come before doNewCounter, because doNewCounter calls start() on the
		// counter that initValue creates.
		initValue();
		doNewCounter();
		cf.initActionBarSpinner(WorldID, TimeToRefresh, boolKeepScreenOn, 4);
	} 

	
	protected void onStop(){
		// Canceling here stops the countdown while the screen is hidden; the next onResume builds
		// and starts a new one.
		super.onStop();
		if(counter!= null)
			counter.cancel();
	} 
	
	
	protected void onPause(){
		super.onPause();
		if(counter!= null)
			counter.cancel();
	}


	public void onBackPressed(){ 
		// super.onBackPressed finishes this Activity, and ChooseServer is then started explicitly
		// rather than relying on the back stack.
		super.onBackPressed();
		Intent intent = new Intent(this, ChooseServer.class);
		startActivity(intent);
	}
	
	
	private void initValue(){
		mypref = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditr = mypref.edit();
		
		cf = new CommonStuff(this);

		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// Extras arrive as strings, so a missing or non-numeric value makes Integer.valueOf
			// throw NumberFormatException. For example, "30" for intRefreshTime gives 30000 ms.
			WorldID = Integer.valueOf(bundle.getString("strWorldID"));
			TimeToRefresh = Integer.valueOf(bundle.getString("intRefreshTime"))*1000;
			boolKeepScreenOn = bundle.getString("strKeepScreenOn").equals("true");
		}else{
			String strWorldID = null;
			// The zone index picks one of five server-ID arrays, and intSpinnerList picks the
			// entry within it. A zone outside 0 to 4 leaves strWorldID null, and the
			// Integer.valueOf call below then throws.
			int intWorldZone = mypref.getInt("intSpinnerZone", 0);
			switch(intWorldZone){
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
			// The saved spinner position selects a seconds value from refresh_time_value, which is
			// scaled to milliseconds. When this path is taken, keep-screen-on defaults to true.
			TimeToRefresh = Integer.valueOf(getResources().getStringArray(R.array.refresh_time_value)[mypref.getInt("intSpinnerRefreshTime", 0)])*1000;
			boolKeepScreenOn = mypref.getBoolean("boolKeepScreenOn", true);
		}
		
		// The flag follows the setting on every resume.
		if(boolKeepScreenOn)
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// commit() writes synchronously, so "isInit" is already stored as true before the counter
		// is built; doDisplay resets it to false.
		prefsEditr.putBoolean("isInit", true);
		prefsEditr.commit();
		
		// The Counter gets the refresh period in milliseconds, 1000, and this Activity.
		counter = new Counter(TimeToRefresh, 1000, this, true);
		
		((ProgressBar)findViewById(R.id.pbProgress)).setVisibility(View.GONE);

		// A fresh ClassEB on each resume means objective colors recorded before the pause are not
		// carried over.
		clsEB = new ClassEB(this);
	}
	
	
	private void initAd(){
		ClassAdvertisement clsAd = new ClassAdvertisement();

		// The ad is created only when ClassAdvertisement reports ads as on; otherwise linearLayout
		// is left untouched.
		if(clsAd.isBoolOnAd()){
			clsAd.initAd(this, (LinearLayout)findViewById(R.id.linearLayout));
		}
	}

	
	public void doNewCounter(){
		if(counter != null )
			counter.cancel();
		// The null check guards only cancel(); start() still runs, so this method needs a counter
		// from initValue.
		counter.start();
	}
	
	
	/**
	 * Reads only list indices 108 through 151, which is 44 entries or 22 id/color pairs, so the
	 * list needs at least 152 elements. An even index sets id, and the next odd index supplies its
	 * color. For example, list[108]="1" and list[109]="Red" lead to doUpdateObjective(1, "Red").
	 */
	public void doDisplay(ArrayList<String> list){
		int id = 0;
		int start = 108;
		int end = 152;
		for (int i=start; i<end; i++){
			if(i%2==0)
				id = Integer.valueOf(list.get(i));
			else{
				String color = list.get(i);
				doUpdateObjective(id,color);
			}
		}
		
		// Cleared only after all 22 pairs are applied, so "isInit" stays true if parsing throws
		// partway through.
		prefsEditr.putBoolean("isInit", false);
		prefsEditr.commit();
	}
	
	
	/**
	 * Each handled id maps to one TextView and one clsEB setter. The color string is passed to
	 * cf.doChangeColor unchanged, but clsEB changes only for exactly "Red", "Blue" or "Green",
	 * because equals is case-sensitive; any other string recolors the view and leaves clsEB as it
	 * was.
	 */
	private void doUpdateObjective(int id, String color){
		if(id==1){
			cf.doChangeColor((TextView) findViewById(R.id.tvRKeepOL), color);
			
			if(color.equals("Red"))
				clsEB.setKeepR(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setKeepR(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setKeepR(CommonStuff.ObjectColor.GREEN);
		}else if(id==2){
			cf.doChangeColor((TextView) findViewById(R.id.tvBKeep), color);
			
			if(color.equals("Red"))
				clsEB.setKeepB(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setKeepB(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setKeepB(CommonStuff.ObjectColor.GREEN);
		}else if(id==3){
			cf.doChangeColor((TextView) findViewById(R.id.tvGKeep), color);
			
			if(color.equals("Red"))
				clsEB.setKeepG(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setKeepG(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setKeepG(CommonStuff.ObjectColor.GREEN);
		}else if(id==4){
			cf.doChangeColor((TextView) findViewById(R.id.tvGCampGolanta), color);
			
			if(color.equals("Red"))
				clsEB.setCampGGolanta(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampGGolanta(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampGGolanta(CommonStuff.ObjectColor.GREEN);
		}else if(id==5){
			cf.doChangeColor((TextView) findViewById(R.id.tvRCampPang), color);
			
			if(color.equals("Red"))
				clsEB.setCampRPang(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampRPang(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampRPang(CommonStuff.ObjectColor.GREEN);
		}else if(id==6){
			cf.doChangeColor((TextView) findViewById(R.id.tvRCampSpeldan), color);
			
			if(color.equals("Red"))
				clsEB.setCampRSpeldan(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampRSpeldan(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampRSpeldan(CommonStuff.ObjectColor.GREEN);
		}else if(id==7){
			cf.doChangeColor((TextView) findViewById(R.id.tvBCampDan), color);
			
			if(color.equals("Red"))
				clsEB.setCampBDan(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampBDan(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampBDan(CommonStuff.ObjectColor.GREEN);
		}else if(id==8){
			cf.doChangeColor((TextView) findViewById(R.id.tvBCampUmber), color);
			
			if(color.equals("Red"))
				clsEB.setCampBUmber(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampBUmber(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampBUmber(CommonStuff.ObjectColor.GREEN);
		}else if(id==9){
			
		}else if(id==10){
			// Id 9 falls into the empty branch above, so it changes neither a view nor clsEB.
			cf.doChangeColor((TextView) findViewById(R.id.tvGCampRogue), color);
			
			if(color.equals("Red"))
				clsEB.setCampGRogue(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setCampGRogue(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setCampGRogue(CommonStuff.ObjectColor.GREEN);
		}else if(id==11){
			cf.doChangeColor((TextView) findViewById(R.id.tvGTowerAldon), color);
			
			if(color.equals("Red"))
				clsEB.setTowerGAldon(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerGAldon(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerGAldon(CommonStuff.ObjectColor.GREEN);
		}else if(id==12){
			cf.doChangeColor((TextView) findViewById(R.id.tvGTowerWC), color);
			
			if(color.equals("Red"))
				clsEB.setTowerGWC(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerGWC(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerGWC(CommonStuff.ObjectColor.GREEN);
		}else if(id==13){
			cf.doChangeColor((TextView) findViewById(R.id.tvGTowerJer), color);
			
			if(color.equals("Red"))
				clsEB.setTowerGJer(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerGJer(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerGJer(CommonStuff.ObjectColor.GREEN);
		}else if(id==14){
			cf.doChangeColor((TextView) findViewById(R.id.tvGTowerKlovan), color);
			
			if(color.equals("Red"))
				clsEB.setTowerGKlovan(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerGKlovan(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerGKlovan(CommonStuff.ObjectColor.GREEN);
		}else if(id==15){
			cf.doChangeColor((TextView) findViewById(R.id.tvBTowerLangor), color);
			
			if(color.equals("Red"))
				clsEB.setTowerBLangor(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerBLangor(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerBLangor(CommonStuff.ObjectColor.GREEN);
		}else if(id==21){
			// Id 21 is tested between 15 and 16. Each branch checks a distinct id, so the order of
			// the chain does not change the result.
			cf.doChangeColor((TextView) findViewById(R.id.tvBTowerDurios), color);
			
			if(color.equals("Red"))
				clsEB.setTowerBDurios(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerBDurios(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerBDurios(CommonStuff.ObjectColor.GREEN);
		}else if(id==16){
			cf.doChangeColor((TextView) findViewById(R.id.tvBTowerQL), color);
			
			if(color.equals("Red"))
				clsEB.setTowerBQL(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerBQL(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerBQL(CommonStuff.ObjectColor.GREEN);
		}else if(id==17){
			cf.doChangeColor((TextView) findViewById(R.id.tvRTowerMendon), color);
			
			if(color.equals("Red"))
				clsEB.setTowerRMendon(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerRMendon(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerRMendon(CommonStuff.ObjectColor.GREEN);
		}else if(id==18){
			// The view id tvRTowerAP1 pairs with the setter setTowerRAP, so renaming one of them
			// does not rename the other.
			cf.doChangeColor((TextView) findViewById(R.id.tvRTowerAP1), color);
			
			if(color.equals("Red"))
				clsEB.setTowerRAP(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerRAP(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerRAP(CommonStuff.ObjectColor.GREEN);
		}else if(id==19){
			cf.doChangeColor((TextView) findViewById(R.id.tvRTowerOW), color);
			
			if(color.equals("Red"))
				clsEB.setTowerROW(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerROW(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerROW(CommonStuff.ObjectColor.GREEN);
		}else if(id==20){
			cf.doChangeColor((TextView) findViewById(R.id.tvRTowerVeloka), color);
			
			if(color.equals("Red"))
				clsEB.setTowerRVeloka(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerRVeloka(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerRVeloka(CommonStuff.ObjectColor.GREEN);
		}else if(id==22){
			// An id matched by no branch, such as 0 or 23, falls through with no effect on the
			// layout or clsEB.
			cf.doChangeColor((TextView) findViewById(R.id.tvBTowerBravo), color);
			
			if(color.equals("Red"))
				clsEB.setTowerBBravo(CommonStuff.ObjectColor.RED);
			else if(color.equals("Blue"))
				clsEB.setTowerBBravo(CommonStuff.ObjectColor.BLUE);
			else if(color.equals("Green"))
				clsEB.setTowerBBravo(CommonStuff.ObjectColor.GREEN);
		}
	}
}
