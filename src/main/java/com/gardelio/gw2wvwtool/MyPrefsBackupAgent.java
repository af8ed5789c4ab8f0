package com.gardelio.gw2wvwtool;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyPrefsBackupAgent extends BackupAgentHelper {
	// A key to uniquely identify the set of backup data
	static final String PREFS_BACKUP_KEY = "prefs";

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {
		// Only the PREFS file is backed up, not the default SharedPreferences used elsewhere.
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
		addHelper(PREFS_BACKUP_KEY, helper);
	}

    /**
     * SharedPreferences file name that is backed up, the one AppRater and NotiClicked write;
     * renaming it stops backup of the existing file.
     */
    static final String PREFS = R.class.getPackage().toString() + ".PrefsFile";	
}
