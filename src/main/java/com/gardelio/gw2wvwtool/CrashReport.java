/*
 * Application subclass that sets up ACRA crash reporting when the process starts; the annotation
 * picks which report fields are collected and shows the crash string resource as a toast when a
 * crash happens.
 */
package com.gardelio.gw2wvwtool;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Only the listed fields go into a report, and TOAST mode shows resToastText without asking the
 * user first.
 */
@ReportsCrashes(formKey = "",
		mailTo = "developer@example.com",

		// Customize crash form
		customReportContent = { ReportField.APP_VERSION_NAME,			
								ReportField.ANDROID_VERSION,
								ReportField.PHONE_MODEL,				 							
								ReportField.CUSTOM_DATA, 
								ReportField.STACK_TRACE, 
								ReportField.LOGCAT },
		mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash)

public class CrashReport extends Application {

	// ACRA.init runs after super.onCreate so reporting is active before any activity starts.
	@Override
	public void onCreate() {
		super.onCreate();

		// The following line triggers the initialization of ACRA
		ACRA.init(this);
	}

}
