package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adds a banner ad to a supplied layout and hands out view IDs.
 */
public class ClassAdvertisement {
	// The next generated ID.
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	private AdView adView;

	String strPublisherID = "";
	boolean boolOnAd = true;

	public ClassAdvertisement() {
		this.setStrPublisherID("YOUR_ADMOB_PUBLISHER_ID");
		this.setBoolOnAd(true);
	}

	public String getStrPublisherID() {
		return strPublisherID;
	}

	public void setStrPublisherID(String strPublisherID) {
		this.strPublisherID = strPublisherID;
	}

	public boolean isBoolOnAd() {
		return boolOnAd;
	}

	public void setBoolOnAd(boolean boolOnAd) {
		this.boolOnAd = boolOnAd;
	}

	/**
	 * ctx must be an Activity because AdView takes one, otherwise the cast throws.
	 */
	public void initAd(Context ctx, LinearLayout ll) {
		if (this.isBoolOnAd()) {
			// Create an ad.
			adView = new AdView((Activity) ctx, AdSize.BANNER,
					this.getStrPublisherID());

			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			ll.addView(adView);

			// Create an ad request.
			AdRequest adRequest = new AdRequest();

			// Start loading the ad.
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Lock-free counter: the compare-and-set loop retries if another thread advanced the value
	 * first, so two callers never get the same ID.
	 */
	public static int generateViewId() {
		for (;;) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range
			// under that.
			int newValue = result + 1;
			// Results stay between 1 and 0xFFFFFF; after 0xFFFFFF the next value wraps to 1,
			// avoiding 0.
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
