package com.gardelio.gw2wvwtool;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1 on SDK 35 cannot register a package monitor, which ShareActionProvider does
 * for every options menu; the host here has no packages to watch, so registering does nothing.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	/**
	 * Empty body: nothing is registered and no package callback ever arrives.
	 */
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}
}
