/*
 * Same restart countdown as Counter, but for the navigation-drawer layout: on finishing it reaches
 * the map fragment shown in the content frame and asks it for a new counter, unless
 * setContinue(false) suppressed that one restart.
 */
package com.gardelio.gw2wvwtool;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.CountDownTimer;

public class CounterNaviDrawer extends CountDownTimer {
	Context parent = null;
	boolean isEB = false;
	boolean isContinue = true;
	
	public CounterNaviDrawer(long millisInFuture, long countDownInterval, Context context, boolean iseb) {
		super(millisInFuture, countDownInterval);
		parent = context;
		isEB = iseb;
	}
	
	@Override
	public void onFinish() {
		if(isContinue){
			// The parent must be an Activity whose content_frame holds a Map_EB_Fragment when isEB
			// is set, otherwise a Map_BL_Fragment, or the cast fails.
			Fragment frag = ((Activity) parent).getFragmentManager().findFragmentById(R.id.content_frame);
			if(isEB){
				((Map_EB_Fragment)frag).doNewCounter();
			}else{
				((Map_BL_Fragment)frag).doNewCounter();
			}
		}else{
			isContinue = true;
		}
		
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

}
