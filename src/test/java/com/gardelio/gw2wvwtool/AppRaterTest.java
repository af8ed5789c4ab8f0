/*
 * Drives the app's rating prompt through MainActivity launches. launchAfter seeds the launch
 * counter and first-launch time in shared preferences, builds MainActivity, and returns every
 * notification posted so far. The tests expect exactly one prompt when the seeded count is 99 and
 * the first launch is more than a week back. A tap on that prompt opens NotiClicked, which sets
 * the stop flag, opens the store page and finishes, after which no prompt and no count change
 * follow.
 */
package com.gardelio.gw2wvwtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rating prompt after 100 launches and 7 days, and NotiClicked. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	/**
	 * Milliseconds in a day, 86,400,000, used to backdate the first-launch time by whole days.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This name must be the file the app keeps its launch count in, or the seeded values go
	 * unseen; Package.toString() yields the word "package" followed by the name, not the bare
	 * name.
	 */
	final SharedPreferences prefs = app.getSharedPreferences(
			R.class.getPackage().toString() + ".PrefsFile", 0);

	List<Notification> launchAfter(long launches, long daysAgo) {
		// Committed before the activity is built, so its setup reads the seeded values; daysAgo 8
		// puts the first launch 691,200,000 ms before now.
		prefs.edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void hundredthLaunchAfterAWeekPromptsAndNotiClickedStopsIt() {
		// The seeded 99 plus this launch makes the hundredth, and eight days passes the seven-day
		// mark.
		List<Notification> posted = launchAfter(99, 8);
		assertEquals(1, posted.size());
		assertEquals("Rate GW2 WvW Tool.", posted.get(0).tickerText.toString());
		Intent intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(NotiClicked.class.getName(), intent.getComponent().getClassName());

		// Building NotiClicked with the notification's own intent runs what a tap on it would.
		NotiClicked clicked = Robolectric.buildActivity(NotiClicked.class, intent).setup().get();
		assertTrue(prefs.getBoolean("isDontShowAgain", false));
		assertEquals("market://details?id=com.gardelio.gw2wvwtool",
				shadowOf(clicked).getNextStartedActivity().getDataString());
		assertTrue(clicked.isFinishing());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// cancelAll empties the list first, so this count holds only what the repeat launch posts;
		// with the flag set nothing is posted, and the count stays at the seeded 99 instead of
		// rising.
		assertEquals(0, launchAfter(99, 8).size());
		assertEquals(99, prefs.getLong("launch_count", 0));
	}

	@Test
	public void noPromptBeforeHundredLaunchesOrBeforeAWeek() {
		// 98 becomes 99 on this launch, one short of a hundred, so no prompt, yet the count still
		// rises.
		assertEquals(0, launchAfter(98, 8).size());
		assertEquals(99, prefs.getLong("launch_count", 0));
		// Six days back is under a week, so even the hundredth launch does not prompt.
		assertEquals(0, launchAfter(99, 6).size());
	}
}
