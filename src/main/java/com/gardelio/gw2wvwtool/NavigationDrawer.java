/*
 * Hosts the map fragments inside a navigation drawer and keeps the selected world, map and refresh
 * settings in default SharedPreferences. initValue reads them from the launching intent or,
 * without extras, from preferences, and initDrawer builds the drawer list and loads the fragment
 * for BLID. selectItem turns a drawer position into either a fragment swap through doLoadFragement
 * or a share, about or email action. doLoadFragement cancels the old fragment's work, passes the
 * settings as arguments and commits them. TimeToRefresh is held in milliseconds and stored in
 * seconds.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class NavigationDrawer extends Activity {

	CommonStuff cf = null;
	
	/**
	 * Drawer entries: map names, later replaced by server names in updateDrawer, followed by three
	 * action entries.
	 */
	ArrayList<String> mMapName = new ArrayList<String>();
    
    private CharSequence mTitle;	
    private CharSequence mDrawerTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    ArrayAdapter<String> mDrawerListAdaptor;
    private ActionBarDrawerToggle mDrawerToggle;

    //Declare Variables
    int WorldID=0;
	Integer TimeToRefresh = 0;
	boolean boolKeepScreenOn=false;
	/**
	 * Position of the fragment shown: 3 means Map_EB_Fragment and other map positions mean
	 * Map_BL_Fragment. The casts in this class rely on this.
	 */
	int BLID = 0;
		
    SharedPreferences mypref = null;    
    SharedPreferences.Editor prefsEditr = null;    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);        
        
        initValue();
        
        // After recreation the restored fragment shows the map last chosen, not the intent's.
        if (savedInstanceState != null) {
            BLID = savedInstanceState.getInt("BLID");
            getActionBar().setSelectedNavigationItem(BLID);
        }
        
        // initDrawer skips selectItem when state is restored, because the FragmentManager brings
        // back the previous fragment.
        initDrawer(savedInstanceState);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that the restored BLID matches the fragment the FragmentManager restores.
		outState.putInt("BLID", BLID);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    getMenuInflater().inflate(R.menu.activity_menu_2, menu);
	    cf.initShareActionProvider(menu, this);
	
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean rv = true;
		int id = item.getItemId();
		
		FragmentManager fragmentManager = getFragmentManager();
		Fragment frag = fragmentManager.findFragmentById(R.id.content_frame);
				
		// The cast follows BLID, so BLID must describe the fragment currently in content_frame.
		if (id == R.id.menu_refresh) {			
			if(BLID==3)
				((Map_EB_Fragment) frag).onClickRefresh();
			else
				((Map_BL_Fragment) frag).onClickRefresh();
		}
		else if(cf.onOptionsItemSelected(item, this)){}
		else
	    	rv = super.onOptionsItemSelected(item);

		return rv;
	}
	
    @Override
    public void onBackPressed() {
    	// The activity finishes first, then the settings are saved and ChooseServer is started as
    	// a new activity.
    	super.onBackPressed();
    	
    	doCommit();
    	
    	Intent intent = new Intent(this, ChooseServer.class);
        startActivity(intent);
    }
    
    
	@Override
	protected void onStop() {
		super.onStop();
		
		doCommit();
	}

	private void doCommit()
	{
		//Commit to SharedPreferences
		SharedPreferences mypref = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor prefsEditr = mypref.edit();
	    
	    prefsEditr.putInt("BLID", BLID);
	    prefsEditr.putInt("WorldID", WorldID);
	    // TimeToRefresh is held in ms; dividing by 1000 stores seconds, matching the
	    // multiplication by 1000 in initValue. For example, 15000 is stored as 15.
	    prefsEditr.putInt("TimeToRefresh", TimeToRefresh/1000);
	    prefsEditr.commit();
	}

	private void initValue()
	{		
		cf = new CommonStuff(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// Intent extras carry TimeToRefresh in seconds, scaled here to milliseconds. Without
		// extras, preferences give WorldID 1001, BLID 0 and 15 seconds by default.
		if (extras != null) {
			WorldID = extras.getInt("WorldID");
			BLID = extras.getInt("BLID");			
			TimeToRefresh = extras.getInt("TimeToRefresh")*1000;
			boolKeepScreenOn = extras.getBoolean("boolKeepScreenOn");		
		}
		else
		{
			mypref = PreferenceManager.getDefaultSharedPreferences(this);
			
			WorldID = mypref.getInt("WorldID", 1001);
			BLID = mypref.getInt("BLID", 0);
			TimeToRefresh = mypref.getInt("TimeToRefresh", 15)*1000;			
			boolKeepScreenOn = mypref.getBoolean("boolKeepScreenOn", true);			
		}
		
        cf.initActionBarSpinner(WorldID,
        TimeToRefresh, boolKeepScreenOn, BLID);
	}
	
    private void initDrawer(Bundle savedInstanceState)
    {    	
		mTitle = mDrawerTitle = getTitle();        
        
        Resources res = getResources();
        // map_array fills the positions before the three actions. selectItem treats 4 to 6 as
        // Share, About and Email, so the two line up only when map_array has four entries.
        Collections.addAll(mMapName, res.getStringArray(R.array.map_array));

        mMapName = doAddCommonNaviDrawerStuff(mMapName);	//Adding common naviDrawer stuff
              
        // Find the drawer views
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
        mDrawerListAdaptor = new ArrayAdapter<String>(this,
                R.layout.drawer_list_item, mMapName);        
        mDrawerList.setAdapter(mDrawerListAdaptor);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        if (savedInstanceState == null) {
            // Runs only on first creation and loads the fragment for BLID from extras or
            // preferences.
            selectItem(BLID);
        }
 
        // The server-name lookup starts after mDrawerListAdaptor exists, which updateDrawer needs.
        new ReadGW2WvWMatchesAPIGetServerName(cf, WorldID, ReadGW2WvWMatchesAPIGetServerName.Type.Navi, this).execute();
    }
    
    public void updateDrawer(ArrayList<String> alServer)
    {    	
    	// Rebuilds the list from server names plus the three actions and refills the existing
    	// adapter in place, so the ListView keeps its adapter and only redraws.
    	mMapName = cf.commonGetListServerName(alServer);
    	mMapName = doAddCommonNaviDrawerStuff(mMapName);

    	mDrawerListAdaptor.clear();
    	mDrawerListAdaptor.addAll(mMapName);
    	mDrawerListAdaptor.notifyDataSetChanged();
    }
    

	private ArrayList<String> doAddCommonNaviDrawerStuff(ArrayList<String> strArray)
	{
        // Appends to and returns the same list it is given.
        strArray.add("Share this App");
        strArray.add("About this App");
        strArray.add("Email Me");
        
        return strArray;
	}
        
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }
 
    public void selectItem(int position) {      
		 
        Fragment fragment = new Fragment();
        
        Log.d(cf.LOGTAG, "selectItem " + String.valueOf(position));
        // Positions 4 to 6 run actions without changing BLID or the shown fragment; position 3 and
        // every other position swap the fragment.
        if(position == 3){
        	fragment = new Map_EB_Fragment();        	
        	doLoadFragement(position, fragment);
        }
        else if(position==4)//Share this app
    	{        	
    		cf.onClickShare(this);
    	}
        else if(position==5)//About this app
    	{        	
    		cf.onClickAbout(this);
    	}
        else if(position==6)//Email me
    	{
    		cf.onClickEmailMe(this);            
    	}
        else{
        	fragment = new Map_BL_Fragment();        	
        	doLoadFragement(position, fragment);
        }            
    }    
    
    private void  doLoadFragement(int position, Fragment fragment)
    {
    	FragmentManager fragmentManager = getFragmentManager();	
		Fragment frag = fragmentManager.findFragmentById(R.id.content_frame);
			// The old fragment is cast by the BLID it was loaded with, so this must run before
			// BLID is updated below. On first load content_frame is empty and nothing is
			// cancelled.
			if(frag!=null) //stop the old counter
			{
				if(BLID==3)
					((Map_EB_Fragment) frag).cancelAsync();
				else
					((Map_BL_Fragment) frag).cancelAsync();
			}
								
    	BLID = position;
    	
        // Insert the fragment by replacing any existing fragment
        Bundle args = new Bundle();
        // The fragment reads these in its initValue; TimeToRefresh goes in milliseconds.
        args.putInt("BLID", BLID);
        args.putInt("WorldID", WorldID);
        args.putInt("TimeToRefresh", TimeToRefresh);
        args.putBoolean("boolKeepScreenOn", boolKeepScreenOn);       
        fragment.setArguments(args);
        
        fragmentManager = getFragmentManager();
        // replace drops the previous fragment, whose work was cancelled above.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
 
        // Highlight the selected item, update the action bar navigation, and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
        getActionBar().setSelectedNavigationItem(position);
        
        Log.d(cf.LOGTAG, "doLoadFragement " + String.valueOf(position));
        
        // Saving on every swap keeps the chosen map in preferences for the next launch without
        // extras.
        doCommit();
    }
}
