// Stand-in for the AdMob SDK's AdView (an ad service, not served here): a plain grey banner of the
// asked size that loads no ad; it has no size until loadAd, as the real one.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize size;

	/**
	 * adUnitId is ignored; the SDK's view uses it to fetch ads.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		size = adSize;
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * density),
				(int) (size.height * density)));
		setText("Ad");
	}
}
