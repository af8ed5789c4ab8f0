// Stand-in for the AdMob SDK's AdSize (an ad service, not served here): only the banner size the app asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
