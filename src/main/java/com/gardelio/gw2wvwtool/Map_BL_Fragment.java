/*
 * Android fragment that shows who owns each objective on one borderland map and refreshes that
 * view on a timer. On every resume, initValue reads the world id, borderland id, refresh interval
 * and keep-screen-on setting, taking them from the fragment arguments or else from default shared
 * preferences. It then builds a fresh CounterNaviDrawer and ClassBL, and doNewCounter starts a
 * ReadGW2WvWMatchesAPI task and the countdown. Fetched data arrives in doDisplay as a flat
 * id/owner list, and each pair goes through doUpdateObjective, which recolours a TextView and
 * records the colour in ClassBL. The "isInit" preference is set true in initValue and cleared at
 * the end of each doDisplay.
 */
package com.gardelio.gw2wvwtool;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelio.gw2wvwtool.CommonStuff.ObjectColor;

import java.util.ArrayList;

public class Map_BL_Fragment extends Fragment{
	/**
	 * The fetch task currently in flight; doNewCounter replaces it on every refresh, and
	 * cancelAsync acts on the latest one.
	 */
	ReadGW2WvWMatchesAPI pbMatches;
	
	int WorldID=0;
	/**
	 * Holds milliseconds when read from preferences, because the stored value is multiplied by
	 * 1000; from arguments it is used as given.
	 */
	Integer TimeToRefresh=0;
	boolean boolKeepScreenOn=false;
	/**
	 * Picks which 36-entry slice of the list doDisplay reads: 0, 1 or 2. Any other value leaves
	 * startID and maxID at 0, so nothing is updated.
	 */
	int BLID=0;

	CounterNaviDrawer counter=null;
	ClassBL clsBL=null;
	CommonStuff cf;
	
	SharedPreferences mypref=null;
	SharedPreferences.Editor prefsEditr=null;
	
	/**
	 * Limits ad setup to the first onResume of this fragment instance, since onResume runs again
	 * after every stop.
	 */
	boolean isAdLoaded=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_map__bl, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // initValue recreates the counter each time, so doNewCounter below always starts a
	    // countdown built from the current settings.
	    initValue();
	    
	    //init ad
	    if(!isAdLoaded) {
	    	initAd();
	    	isAdLoaded=true;
	    }	    
	    
	    doNewCounter();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Cancels the countdown so it does not keep ticking while the fragment is stopped.
		if(counter!=null) counter.cancel();
	}
	
	private void initValue(){
		mypref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditr = mypref.edit();
		cf=new CommonStuff(getActivity());

		// Arguments take precedence over preferences. A key missing from the bundle reads as 0 or
		// false.
		Bundle sInBundle = this.getArguments();
		if(sInBundle!=null){
			WorldID=sInBundle.getInt("WorldID");
			BLID=sInBundle.getInt("BLID");
			TimeToRefresh=sInBundle.getInt("TimeToRefresh");
			boolKeepScreenOn=sInBundle.getBoolean("boolKeepScreenOn");
		}else{
			int intWorldZone=mypref.getInt("intSpinnerZone", 0);
			// When BLID comes from preferences it defaults to 1, unlike the bundle path, which
			// gives 0.
			BLID=mypref.getInt("BLID", 1);
			String strWorldID="";
			
			switch (intWorldZone) {
			case 0:
				// "intSpinnerList" is a position in the id array of the selected zone, so the same
				// index gives a different world for each zone.
				strWorldID=getResources().getStringArray(R.array.server_us_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 1:
				strWorldID=getResources().getStringArray(R.array.server_eu_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 2:
				strWorldID=getResources().getStringArray(R.array.server_fr_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 3:
				strWorldID=getResources().getStringArray(R.array.server_de_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			case 4:
				strWorldID=getResources().getStringArray(R.array.server_es_id)[mypref.getInt("intSpinnerList", 0)];
				break;
			default:
				break;
			}
			
			// If the zone is outside 0 to 4, strWorldID stays empty and Integer.valueOf throws
			// NumberFormatException.
			WorldID=Integer.valueOf(strWorldID);
			// Example: if the refresh_time_value entry at the saved index (default 2) is "30",
			// TimeToRefresh becomes 30000 ms.
			TimeToRefresh=Integer.valueOf(getResources().getStringArray(R.array.refresh_time_value)[mypref.getInt("intSpinnerRefreshTime", 2)])*1000;
			boolKeepScreenOn=mypref.getBoolean("boolKeepScreenOn", true);
		}

		//set keep screen on
		if(boolKeepScreenOn)
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//set flag is already initialize
		prefsEditr.putBoolean("isInit", true);
		// commit writes synchronously, so the flag is stored before the fetch starts.
		prefsEditr.commit();

		//init the counter
		if(counter!=null) counter.cancel();
		// Counts down TimeToRefresh in 1000 ms ticks. The old counter is cancelled first so that
		// two timers never run for one fragment.
		counter=new CounterNaviDrawer(TimeToRefresh, 1000,getActivity(),false);

		clsBL = new ClassBL(getActivity());
	}
	
	private void initAd(){
		ClassAdvertisement clsAd = new ClassAdvertisement();
		if(clsAd.isBoolOnAd()){
			// The ad goes into the activity's linearLayout, and only when ClassAdvertisement
			// reports that ads are on.
			clsAd.initAd(getActivity(), (LinearLayout) getActivity().findViewById(R.id.linearLayout));
		}
	}
	
	/**
	 * Starts a new fetch for the current world and borderland, then restarts the countdown from
	 * its full length. onClickRefresh uses the same path.
	 */
	public void doNewCounter(){
		
		//create the async job
		pbMatches=new ReadGW2WvWMatchesAPI(getActivity(),WorldID,false,BLID);
		pbMatches.execute();
		
		//activate the counter
		if(counter!=null) counter.cancel();
		// Relies on initValue having already created counter. A cancelled timer is restarted from
		// its full length.
		counter.start();
	}
	
	public void cancelAsync(){
		pbMatches.CancelAsync();
		pbMatches.cancel(true);
		
		if(counter!=null) counter.cancel();
	}
	
	public void onClickRefresh(){
		doNewCounter();
	}
	
	public void doDisplay(ArrayList<String> list){
		
		int intObjectID=0;
		// Example: with BLID=1 the loop reads indexes 36 to 71. The pair at 36 and 37 gives the
		// first id and its owner.
		int startID=0;
		int maxID=0;
		
		// the list holds id/owner pairs, 36 entries per borderland
		if(BLID==0){
			startID=0;
			maxID=36;
		}else if(BLID==1){
			startID=36;
			maxID=72; 
		}else if(BLID==2){
			startID=72;
			maxID=108; 
		}
		
		for(int i=startID;i<maxID;i++){
			// Even indexes hold an objective id and odd indexes hold its owner, so intObjectID
			// carries over to the next iteration. The list needs at least maxID entries.
			if(i%2==0)
				intObjectID=Integer.valueOf(list.get(i));
			else{
				String strOwner=list.get(i);
				doUpdateObjective(intObjectID,strOwner);
			}
		}	
		
		//remove flag on initialization
		prefsEditr.putBoolean("isInit", false);
		// Clears the flag set in initValue once the first full display has run.
		prefsEditr.commit();
	}
	
	// each objective is matched by one of its three ids and gets the owner's colour
	private void doUpdateObjective(int intObjectID,String strOwner){
		
		// Each objective is matched by any of three ids. An owner other than Red, Blue or Green is
		// still passed to doChangeColor but leaves ClassBL unchanged. Ids outside all groups are
		// ignored.
		if(intObjectID==37 || intObjectID==46 || intObjectID==23){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvCKeep), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setKeepC(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setKeepC(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setKeepC(ObjectColor.GREEN);
		}else if(intObjectID==33 || intObjectID==44 || intObjectID==27){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvWKeep), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setKeepW(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setKeepW(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setKeepW(ObjectColor.GREEN);
		}else if(intObjectID==32 || intObjectID==41 || intObjectID==31){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvEKeep), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setKeepE(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setKeepE(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setKeepE(ObjectColor.GREEN);
		}else if(intObjectID==38 || intObjectID==47 || intObjectID==30){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvNWTower), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setTowerNW(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setTowerNW(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setTowerNW(ObjectColor.GREEN);
		}else if(intObjectID==40 || intObjectID==57 || intObjectID==28){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvNETower), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setTowerNE(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setTowerNE(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setTowerNE(ObjectColor.GREEN);
		}else if(intObjectID==35 || intObjectID==45 || intObjectID==25){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvSWTower), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setTowerSW(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setTowerSW(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setTowerSW(ObjectColor.GREEN);
		}else if(intObjectID==36 || intObjectID==42 || intObjectID==26){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvSETower), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setTowerSE(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setTowerSE(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setTowerSE(ObjectColor.GREEN);
		}else if(intObjectID==39 || intObjectID==56 || intObjectID==29){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvNCamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampN(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampN(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampN(ObjectColor.GREEN);
		}else if(intObjectID==34 || intObjectID==43 || intObjectID==24){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvSCamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampS(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampS(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampS(ObjectColor.GREEN);
		}else if(intObjectID==52 || intObjectID==48 || intObjectID==58){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvNWCamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampNW(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampNW(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampNW(ObjectColor.GREEN);
		}else if(intObjectID==51 || intObjectID==54 || intObjectID==60){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvNECamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampNE(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampNE(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampNE(ObjectColor.GREEN);
		}else if(intObjectID==53 || intObjectID==49 || intObjectID==59){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvSWCamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampSW(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampSW(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampSW(ObjectColor.GREEN);
		}else if(intObjectID==50 || intObjectID==55 || intObjectID==61){
			cf.doChangeColor((TextView)getActivity().findViewById(R.id.tvSECamp), strOwner);
			if(strOwner.equals("Red"))
				clsBL.setCampSE(ObjectColor.RED);
			else if(strOwner.equals("Blue"))
				clsBL.setCampSE(ObjectColor.BLUE);
			else if(strOwner.equals("Green"))
				clsBL.setCampSE(ObjectColor.GREEN);
		}
	}
	
	/**
	 * Id 32 belongs to the tvEKeep group, so setRed, setBlue and setGreen recolour that objective
	 * and set clsBL's east keep value.
	 */
	public void setRed(View v){
		doUpdateObjective(32, "Red");
	}
	
	public void setBlue(View v){
		doUpdateObjective(32, "Blue");
	}
	
	public void setGreen(View v){
		doUpdateObjective(32, "Green");
	}	
	
	/**
	 * All four handlers act on tvCKeepRI, including the attack toggles, and depend on cf having
	 * been set by initValue.
	 */
	public void turnOnRI(View v){
		cf.turnOnRI((TextView)getActivity().findViewById(R.id.tvCKeepRI));
	}
	
	public void turnOffRI(View v){
		cf.turnOffRI((TextView)getActivity().findViewById(R.id.tvCKeepRI));
	}
	
	public void turnOnAttack(View v){
		cf.turnOnAttack((TextView)getActivity().findViewById(R.id.tvCKeepRI));
	}
	
	public void turnOffAttack(View v){
		cf.turnOffAttack((TextView)getActivity().findViewById(R.id.tvCKeepRI));
	}
   
}
