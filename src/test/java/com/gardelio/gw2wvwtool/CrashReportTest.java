/*
 * Reports an exception through ACRA's error reporter without ending the app. The test then expects
 * a toast with the crash string, and a send intent to a single address whose text holds the
 * exception message.
 */
package com.gardelio.gw2wvwtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CrashReport sets up ACRA, which toasts and emails a crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void crashShowsToastAndEmailsTheReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom"), false);
		Intent mail = null;
		// Polls at most 500 times at 10 ms, about five seconds, settling the looper each round
		// until both the mail intent and a toast have appeared.
		for (int i = 0; i < 500 && (mail == null || ShadowToast.shownToastCount() == 0); i++) {
			Thread.sleep(10);
			AppRunner.settle();
			// The first started intent is kept, and later ones do not replace it.
			mail = mail != null ? mail : shadowOf(app).getNextStartedActivity();
		}
		assertEquals(app.getString(R.string.crash), ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "developer@example.com" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
	}
}
