/*
 * One-shot countdown that, on finishing, asks its owning Map_BL or Map_EB activity (chosen by
 * isEB) to start a new counter; setContinue(false) skips one restart.
 */
package com.gardelio.gw2wvwtool;

import android.content.Context;
import android.os.CountDownTimer;

public class Counter extends CountDownTimer {
	Context parent = null;
	boolean isEB = false;
	boolean isContinue = true;
	
	public Counter(long millisInFuture, long countDownInterval, Context context, boolean iseb) {
		super(millisInFuture, countDownInterval);
		parent = context;
		isEB = iseb;
	}
	
	@Override
	public void onFinish() {
		if(isContinue){
			if(!isEB){
				((Map_BL)parent).doNewCounter();
			}else{
				((Map_EB)parent).doNewCounter();
			}
		}else{
			// Re-arms the flag so the suppression lasts for a single finish.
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
