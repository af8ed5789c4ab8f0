/*
 * Covers MainActivity's first-run disclaimer, its four buttons, and the options menu as
 * ChooseServer shows it. launch builds MainActivity and idles the main looper. dialogMessage reads
 * the text of the latest alert dialog and fails if that dialog is not showing.
 */
package com.gardelio.gw2wvwtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch, the main screen's buttons and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs posted work, such as a dialog shown or an activity started after setup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static CharSequence dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// android.R.id.message is the framework's message view inside an AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText();
	}

	@Test
	public void firstLaunchShowsDisclaimerOnceThenOpensTheMap() {
		// The first launch shows the disclaimer and starts no activity.
		MainActivity first = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Disclaimer ^^ GW2 WvW Tool", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(first).getNextStartedActivity());

		// Clearing the recorded dialogs makes the null check below mean that no dialog was shown
		// on the second launch.
		ShadowAlertDialog.reset();
		MainActivity second = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(NavigationDrawer.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsOpenServerAboutEmailAndShare() {
		MainActivity activity = launch();
		// The main layout is expected to hold exactly one child.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayout)).getChildCount());

		activity.findViewById(R.id.btnServer).performClick();
		assertEquals(ChooseServer.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btnAbout).performClick();
		assertEquals(activity.getString(R.string.instructions_hint), dialogMessage().toString());

		activity.findViewById(R.id.btnEmailMe).performClick();
		// Email goes out as a view intent on a mailto address with a subject.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:developer@example.com?subject="));

		activity.findViewById(R.id.btnShare).performClick();
		// The share intent arrives wrapped in a chooser, under the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.gardelio.gw2wvwtool"));
	}

	@Test
	public void optionsMenuShowsAboutAndSendsEmail() {
		// The menu is tried on ChooseServer, whose options include about and email.
		ChooseServer activity = Robolectric.buildActivity(ChooseServer.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertEquals(activity.getString(R.string.instructions_hint), dialogMessage().toString());

		shadowOf(activity).clickMenuItem(R.id.menu_email);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mailto:"));
	}
}
