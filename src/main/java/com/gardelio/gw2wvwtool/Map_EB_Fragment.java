/*
 * Shows the ownership colours of map objectives for one world and refreshes them on a timer. Each
 * onResume rebuilds settings through initValue, from fragment arguments or, when there are none,
 * from default SharedPreferences. It also creates a fresh counter and ClassEB, then doNewCounter
 * starts a ReadGW2WvWMatchesAPI fetch and restarts the counter. doDisplay walks a flat list of ID
 * and colour strings, and doUpdateObjective recolours the matching TextView through cf and records
 * the colour in clsEB. onPause and onStop cancel the counter, and cancelAsync lets the hosting
 * activity stop both the fetch and the counter before it swaps fragments.
 */
package com.gardelio.gw2wvwtool;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardelio.gw2wvwtool.CommonStuff.ObjectColor;

import java.util.ArrayList;

public class Map_EB_Fragment extends Fragment {

	/**
	 * World and map selection, set by initValue from arguments or preferences and passed to each
	 * new ReadGW2WvWMatchesAPI.
	 */
	int WorldID=0;
	int BLID=0;
	
	CounterNaviDrawer counter = null;	
	ClassEB clsEB = null;	
	
	SharedPreferences mypref = null;
	SharedPreferences.Editor prefsEditr = null;
	/**
	 * Refresh interval in milliseconds, whichever source initValue reads it from; it is handed to
	 * the counter as its first argument.
	 */
	Integer TimeToRefresh = 0;
	boolean boolKeepScreenOn=false;
	/**
	 * Limits initAd to one call per fragment instance even though onResume repeats.
	 */
	boolean isAdLoaded=false;
	
	/**
	 * cf and pbMatches stay null until initValue and doNewCounter run, so menu handling and
	 * cancelAsync rely on onResume having run first.
	 */
	CommonStuff cf = null;
	ReadGW2WvWMatchesAPI pbMatches = null;
	
	/**
	 * Only inflates the layout; pbProgress and the objective TextViews are found later through
	 * getActivity().findViewById, so this layout must be attached to the activity by then.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(
                R.layout.activity_map_eb, container, false);
        
        return rootView;
    }

	/**
	 * Inflates activity_menu_2 and lets cf attach its share provider to the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    getActivity().getMenuInflater().inflate(R.menu.activity_menu_2, menu);
	    cf.initShareActionProvider(menu, getActivity());
	
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		boolean rv = true;
		
	    // Refresh starts a new fetch at once. Otherwise cf gets the item, and when it reports true
	    // the empty branch leaves rv true. Only items neither of them handles fall to the base
	    // class.
	    if (item.getItemId() == R.id.menu_refresh) 
	    	onClickRefresh();   		        
	    else if(cf.onOptionsItemSelected(item, getActivity())){}    
	    else
	    	rv = super.onOptionsItemSelected(item);

		return rv;	    
	}

	public void onClickRefresh() {
		doNewCounter();
	}

	@Override
    public void onResume() {
        // initValue runs on every resume, so changed preferences, the screen flag and a new
        // counter take effect each time the fragment returns; doNewCounter then fetches at once
        // instead of waiting for the first tick.
        super.onResume();
        initValue();
        
        //Ad stuff
        if(!isAdLoaded)
        {
        	initAd();
        	isAdLoaded = true;
        }
        
        doNewCounter();
    }
	
	@Override
	public void onStop() {
		super.onStop();		
		
		if(counter!=null)//stop the counter
			counter.cancel();
	}
	
	@Override
	public void onPause(){
		// Cancelling here and in onStop keeps the counter from ticking while the fragment is not
		// in the foreground; onResume builds a new one.
		super.onPause();
		
		if(counter!=null)//Stop the counter
			counter.cancel();
	}

	private void initValue()
	{
		mypref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditr = mypref.edit();	
		cf = new CommonStuff(getActivity());
		
		String strWorldID="";
		
		// Arguments come from NavigationDrawer.doLoadFragement, where TimeToRefresh is already in
		// milliseconds, so this path applies no scaling.
		Bundle extras = getArguments();
		if (extras != null) {
			WorldID = extras.getInt("WorldID");
			BLID = extras.getInt("BLID");			
			TimeToRefresh = extras.getInt("TimeToRefresh");
			boolKeepScreenOn = extras.getBoolean("boolKeepScreenOn");	
		}
		else
		{
			// With no arguments, BLID defaults to 3 when the preference is absent.
			BLID=3;
			BLID = mypref.getInt("BLID", BLID);

			//Server initialization
			switch(mypref.getInt("intSpinnerZone", 0))
			{
				case 0:	strWorldID = getResources().getStringArray(R.array.server_us_id)[mypref.getInt("intSpinnerList", 0)];break;
				case 1:	strWorldID = getResources().getStringArray(R.array.server_eu_id)[mypref.getInt("intSpinnerList", 0)];break;
				case 2:	strWorldID = getResources().getStringArray(R.array.server_fr_id)[mypref.getInt("intSpinnerList", 0)];break;
				case 3:	strWorldID = getResources().getStringArray(R.array.server_de_id)[mypref.getInt("intSpinnerList", 0)];break;
				case 4:	strWorldID = getResources().getStringArray(R.array.server_es_id)[mypref.getInt("intSpinnerList", 0)];break;
			}				
			// With an intSpinnerZone outside 0 to 4, strWorldID stays empty and Integer.valueOf
			// throws.
			WorldID=Integer.valueOf(strWorldID);						

			// The refresh spinner stores an index (default 2) into refresh_time_value, whose
			// entries are seconds; for example, an entry of "30" gives 30 * 1000 = 30000 ms.
			int TimeRefreshInt = Integer.valueOf(getResources().getStringArray(R.array.refresh_time_value)[mypref.getInt("intSpinnerRefreshTime", 2)]);
			TimeToRefresh = TimeRefreshInt*1000;
			
			boolKeepScreenOn = mypref.getBoolean("boolKeepScreenOn", true);
		}
		
		if(boolKeepScreenOn)
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		          	        
		else
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
		//Create the counter
		prefsEditr.putBoolean("isInit", true);
		prefsEditr.commit();		
		// A new counter replaces the one cancelled in onPause, with the current TimeToRefresh and
		// 1000 as its two timing arguments.
		counter = new CounterNaviDrawer(TimeToRefresh, 1000, getActivity(), true);		
		
	    //set pbProgress invisible
		ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.pbProgress);
		pb.setVisibility(View.GONE);	
		
		//Initiate ClassEB Object
		clsEB = new ClassEB(getActivity());
	}
	
	private void initAd()
	{
		ClassAdvertisement clsAd = new ClassAdvertisement();
		// The ad is set up in linearLayout only when isBoolOnAd reports true.
		if(clsAd.isBoolOnAd())
			clsAd.initAd(getActivity(), (LinearLayout) getActivity().findViewById(R.id.linearLayout));
	}
	
	//Do new counter
	public void doNewCounter()
	{		
		// Each call creates and executes a new ReadGW2WvWMatchesAPI for WorldID and BLID, then
		// restarts the counter from its full interval; the counter must already exist, which
		// initValue ensures.
		pbMatches = new ReadGW2WvWMatchesAPI(getActivity(), WorldID, true, BLID);
		pbMatches.execute();
		if(counter!=null)	counter.cancel(); //stop the old counter
		counter.start();
	}	
	
	public void cancelAsync()
	{
		// Stops the fetch through both its own CancelAsync and cancel(true), then stops the
		// counter; pbMatches is set only after doNewCounter has run.
		pbMatches.CancelAsync();
		pbMatches.cancel(true);	
		if(counter!=null) counter.cancel();
	}

	/**
	 * Reads indices 108 to 151 as 22 pairs: an even index holds an objective ID and the following
	 * odd index holds its colour. For example, i=108 stores the ID, then i=109 passes
	 * Integer.valueOf(ID) and the colour to doUpdateObjective. The list needs at least 152
	 * entries, and a non-numeric ID throws NumberFormatException.
	 */
	public void doDisplay(ArrayList<String> strArrayList) {
		
		String ID = "";
		
		int i=108;
		final int LIMIT = 152;
		
		while(i<LIMIT)
		{	
			if(i%2==0) ID = strArrayList.get(i);
			else{ doUpdateObjective(Integer.valueOf(ID), strArrayList.get(i)); }
			
			i++;
		}

		// Marks the display pass as finished; commit writes synchronously.
		prefsEditr.putBoolean("isInit", false);
		prefsEditr.commit();			
	}
	
	/**
	 * Maps one objective ID to its TextView and ClassEB setter. The TextView is recoloured through
	 * cf for any colour string, but clsEB changes only for exactly "Red", "Blue" or "Green". IDs
	 * with no branch, such as 9, change nothing.
	 */
	private void doUpdateObjective(int ID, final String c){

		//This case is Keep Overlook
		if(ID == 1){ 
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRKeepOL), c);
			if(c.equals("Red"))
				clsEB.setKeepR(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setKeepR(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setKeepR(ObjectColor.GREEN);	
		}		
		else if(ID == 2){//Keep Bay
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBKeep), c);
			if(c.equals("Red"))
				clsEB.setKeepB(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setKeepB(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setKeepB(ObjectColor.GREEN);
		}
		else if(ID == 3){//Keep GreenBorderland
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGKeep), c);
			if(c.equals("Red"))
				clsEB.setKeepG(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setKeepG(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setKeepG(ObjectColor.GREEN);	
		}
		else if(ID == 4){//Camp GreenBorderland GT
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGCampGolanta), c);
			if(c.equals("Red"))
				clsEB.setCampGGolanta(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampGGolanta(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampGGolanta(ObjectColor.GREEN);	
		}	
		else if(ID == 5){//Camp RedBorderland PS
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRCampPang), c);
			if(c.equals("Red"))
				clsEB.setCampRPang(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampRPang(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampRPang(ObjectColor.GREEN);	
		}	
		else if(ID == 6){//Camp RedBorderland SC
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRCampSpeldan), c);			
			if(c.equals("Red"))
				clsEB.setCampRSpeldan(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampRSpeldan(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampRSpeldan(ObjectColor.GREEN);	
		}	
		else if(ID == 7){//Camp BlueBorderland CC
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBCampDan), c);
			if(c.equals("Red"))
				clsEB.setCampBDan(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampBDan(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampBDan(ObjectColor.GREEN);	
		}	
		else if(ID == 8){//Camp BlueBorderland HA
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBCampUmber), c);
			if(c.equals("Red"))
				clsEB.setCampBUmber(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampBUmber(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampBUmber(ObjectColor.GREEN);	
		}	
		else if(ID == 10){//Camp GreenBord IRon Quarry
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGCampRogue), c);			
			if(c.equals("Red"))
				clsEB.setCampGRogue(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setCampGRogue(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setCampGRogue(ObjectColor.GREEN);	
		}
		else if(ID == 11){//Mid_Tower GreenBord AE
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGTowerAldon), c);
			if(c.equals("Red"))
				clsEB.setTowerGAldon(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerGAldon(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerGAldon(ObjectColor.GREEN);	
		}
		else if(ID == 12){//Mid_tower GreenBord WC
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGTowerWC), c);
			if(c.equals("Red"))
				clsEB.setTowerGWC(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerGWC(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerGWC(ObjectColor.GREEN);	
		}	
		else if(ID == 13){//Farm Tower GreenBord Jerr
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGTowerJer), c);
			if(c.equals("Red"))
				clsEB.setTowerGJer(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerGJer(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerGJer(ObjectColor.GREEN);	
		}	
		else if(ID == 14){//Farm Tower GreenBord Klov
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvGTowerKlovan), c);
			if(c.equals("Red"))
				clsEB.setTowerGKlovan(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerGKlovan(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerGKlovan(ObjectColor.GREEN);	
		}	
		else if(ID == 15){//Mid_Tower BlueBord LA
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBTowerLangor), c);
			if(c.equals("Red"))
				clsEB.setTowerBLangor(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerBLangor(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerBLangor(ObjectColor.GREEN);	
		}	
		else if(ID == 21){//Farm Tower BlueBord Durios
			// ID 21 sits between 15 and 16 in this chain; order does not matter because each
			// branch tests a distinct ID.
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBTowerDurios), c);
			if(c.equals("Red"))
				clsEB.setTowerBDurios(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerBDurios(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerBDurios(ObjectColor.GREEN);	
		}	
		else if(ID == 16){//Farm Tower BlueBord QL
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBTowerQL), c);
			if(c.equals("Red"))
				clsEB.setTowerBQL(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerBQL(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerBQL(ObjectColor.GREEN);	
		}
		else if(ID == 17){//Mid_Tower RedBord MP
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRTowerMendon), c);
			if(c.equals("Red"))
				clsEB.setTowerRMendon(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerRMendon(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerRMendon(ObjectColor.GREEN);	
		}	
		else if(ID == 18){//Farm Tower RedBord AP1
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRTowerAP1), c);
			if(c.equals("Red"))
				clsEB.setTowerRAP(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerRAP(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerRAP(ObjectColor.GREEN);	
		}	
		else if(ID == 19){//Farm Tower RedBord OW
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRTowerOW), c);
			if(c.equals("Red"))
				clsEB.setTowerROW(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerROW(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerROW(ObjectColor.GREEN);	
		}	
		else if(ID == 20){//Farm Tower RedBord Veloka
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvRTowerVeloka), c);
			if(c.equals("Red"))
				clsEB.setTowerRVeloka(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerRVeloka(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerRVeloka(ObjectColor.GREEN);	
		}	
		else if(ID == 22){//Farm Tower BlueBord Bravo
			// Last branch: IDs above 22 fall through with no effect.
			cf.doChangeColor((TextView) getActivity().findViewById(R.id.tvBTowerBravo), c);
			if(c.equals("Red"))
				clsEB.setTowerBBravo(ObjectColor.RED);
			else if(c.equals("Blue"))
				clsEB.setTowerBBravo(ObjectColor.BLUE);	
			else if(c.equals("Green"))
				clsEB.setTowerBBravo(ObjectColor.GREEN);	
		}	

	}
		
}
