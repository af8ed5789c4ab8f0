/*
 * Checks ChooseServer's four spinners and its keep-screen-on box. Picking a region refills the
 * server list, and the WvW button sends NavigationDrawer the chosen world id, map index, refresh
 * seconds and box state. A fresh ChooseServer then restores every choice. pick, and each setup,
 * idle the main looper for 100 ms so that selection listeners posted there run before the next
 * step.
 */
package com.gardelio.gw2wvwtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing region, server, map and refresh time, and opening the map with them. */
@RunWith(RobolectricTestRunner.class)
public class ChooseServerTest {

	/**
	 * Selection listeners run from the looper, so the idle lets a region change refill the server
	 * list before the test reads it.
	 */
	private static void pick(ChooseServer activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int selected(ChooseServer activity, int id) {
		return ((Spinner) activity.findViewById(id)).getSelectedItemPosition();
	}

	@Test
	public void regionFillsServersAndWvWOpensTheMapWithTheChoices() {
		ChooseServer activity = Robolectric.buildActivity(ChooseServer.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Spinner servers = activity.findViewById(R.id.spinServerList);
		assertEquals("Anvil Rock", servers.getItemAtPosition(0));

		pick(activity, R.id.spinServerZone, 2);
		// Region position 2 gives a five-world list, and server position 1 in it is the world sent
		// as 2102.
		assertEquals(5, servers.getCount());
		assertEquals("Jade Sea", servers.getItemAtPosition(0));
		pick(activity, R.id.spinServerList, 1);
		pick(activity, R.id.spinMap, 2);
		pick(activity, R.id.spinRefreshTime, 1);
		((CheckBox) activity.findViewById(R.id.cbKeepScreenOn)).setChecked(false);

		activity.findViewById(R.id.btnWvW).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigationDrawer.class.getName(), intent.getComponent().getClassName());
		// Map position 2 goes out as BLID 2, and refresh position 1 as 30 seconds.
		assertEquals(2102, intent.getIntExtra("WorldID", 0));
		assertEquals(2, intent.getIntExtra("BLID", 0));
		assertEquals(30, intent.getIntExtra("TimeToRefresh", 0));
		assertFalse(intent.getBooleanExtra("boolKeepScreenOn", true));

		// A new instance must restore region, server, map, refresh and box from what the click
		// saved.
		ChooseServer again = Robolectric.buildActivity(ChooseServer.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, selected(again, R.id.spinServerZone));
		assertEquals(1, selected(again, R.id.spinServerList));
		assertEquals("Fort Ranik", ((Spinner) again.findViewById(R.id.spinServerList)).getSelectedItem());
		assertEquals(2, selected(again, R.id.spinMap));
		assertEquals(1, selected(again, R.id.spinRefreshTime));
		assertFalse(((CheckBox) again.findViewById(R.id.cbKeepScreenOn)).isChecked());

		// the saved position 1 is past the end of the one-world Spanish list
		pick(again, R.id.spinServerZone, 4);
		again.findViewById(R.id.btnWvW).performClick();
		// The region's only world, 2301, is sent rather than a value for the stale position.
		assertEquals(2301, shadowOf(again).getNextStartedActivity().getIntExtra("WorldID", 0));
	}
}
