/*
 * Runs NavigationDrawer against a local HTTP server that serves JSON files from a per-test copy of
 * the test data. AsyncTasks go through AppRunner's worker so that settle can wait for each fetch.
 * Tests open the screen with the extras ChooseServer sends, then read the drawer list, the action
 * bar entries and TextView background colours. setOwner edits a served match file, and
 * AppRunner.pass lets refresh timers fire so the screen fetches the change. Expected results cover
 * names, owner colours, the indicator and countdown after a flip with its toast, restored choices,
 * and the time-out toast.
 */
package com.gardelio.gw2wvwtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gw2api.Gw2ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map screen against the web API's stand-in, with a copy of the test data. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A temporary copy of the data, so setOwner never alters the files under src/test/resources.
	 */
	File data;
	HttpServer server;

	@Before
	public void startApi() throws Exception {
		data = folder.newFolder("gw2api");
		// Only these three files are served by default; a test that needs another match copies it
		// in.
		for (String name : new String[] { "matches.json", "1-5.json", "2-6.json" }) {
			Files.copy(Paths.get("src/test/resources/gw2api", name), data.toPath().resolve(name));
		}
		AppRunner.trackTasks();
		// Port 0 takes a free port, and the gw2.api property then carries that port to the app.
		server = Gw2ApiServer.start(0, data);
		System.setProperty("gw2.api", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopApi() {
		// Settling first lets requests still in flight finish before the server stops.
		AppRunner.settle();
		server.stop(0);
	}

	/** The intent ChooseServer's WvW button sends. */
	static Intent wvw(int worldId, int blid, int seconds) {
		return new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class)
				.putExtra("WorldID", worldId).putExtra("BLID", blid)
				.putExtra("TimeToRefresh", seconds).putExtra("boolKeepScreenOn", true);
	}

	static NavigationDrawer open(int worldId, int blid) {
		// Refreshes every 15 seconds, the interval that pass(15) in the tests relies on.
		return open(wvw(worldId, blid, 15)).get();
	}

	static ActivityController<NavigationDrawer> open(Intent intent) {
		ActivityController<NavigationDrawer> controller = Robolectric
				.buildActivity(NavigationDrawer.class, intent).setup();
		// Settling lets the first fetch and its results land before the caller checks the screen.
		AppRunner.settle();
		return controller;
	}

	static int background(NavigationDrawer activity, int id) {
		TextView view = activity.findViewById(id);
		return view.getBackground() instanceof ColorDrawable
				? ((ColorDrawable) view.getBackground()).getColor() : 0;
	}

	static List<String> drawer(NavigationDrawer activity) {
		List<String> items = new ArrayList<String>();
		ListView list = activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < list.getCount(); i++) {
			items.add((String) list.getItemAtPosition(i));
		}
		return items;
	}

	void setOwner(String match, int id, String owner) throws Exception {
		Path file = data.toPath().resolve(match + ".json");
		String json = new String(Files.readAllBytes(file), "UTF-8");
		// Rewrites only the first objective with that id, and the comma after the id keeps 37 from
		// matching 370; an absent id leaves the file unchanged. For example, setOwner("1-5", 37,
		// "Red") turns owner Green for id 37 into Red.
		Files.write(file, json.replaceFirst("\\{\"id\":" + id + ",\"owner\":\"\\w+\"",
				"{\"id\":" + id + ",\"owner\":\"" + owner + "\"").getBytes("UTF-8"));
	}

	@Test
	public void mapListsNameTheMatchWorldsAndPickingAMapSwitchesAndIsSaved() {
		NavigationDrawer activity = open(1001, 0);
		// Three borderlands named after the match's worlds, then the battleground, then the three
		// actions.
		assertEquals("[Red BL: Devona's Rest, Green BL: Anvil Rock, Blue BL: Ehmry Bay, "
				+ "Eternal Battleground, Share this App, About this App, Email Me]",
				drawer(activity).toString());
		assertEquals("Green BL: Anvil Rock", activity.cf.mSpinnerAdapter.getItem(1));

		ListView list = activity.findViewById(R.id.left_drawer);
		// Position 3 is the battleground entry, and the action bar selection follows it.
		list.performItemClick(null, 3, 3);
		AppRunner.settle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame)
				instanceof Map_EB_Fragment);
		assertEquals(3, activity.getActionBar().getSelectedNavigationIndex());

		// Back goes to ChooseServer and saves the shown map and world as the next defaults.
		activity.onBackPressed();
		assertEquals(ChooseServer.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(3, prefs.getInt("BLID", 0));
		assertEquals(1001, prefs.getInt("WorldID", 0));
	}

	@Test
	public void germanMatchNamesItsWorldsAndKeepsTheActionEntries() {
		NavigationDrawer activity = open(2201, 0);
		List<String> items = drawer(activity);
		assertEquals("[Red BL: Kodash, Green BL: Elona Reach, Blue BL: Riverside, "
				+ "Eternal Battleground]", items.subList(0, 4).toString());
		assertEquals("Share this App", items.get(4));
		assertEquals("Blue BL: Riverside", activity.cf.mSpinnerAdapter.getItem(2));
	}

	@Test
	public void spanishMatchNamesItsWorldsFromTheOtherTables() throws Exception {
		// The path is relative to the working directory, so it resolves only when run from the
		// project root.
		Files.copy(Paths.get("stubs/gw2api/data/2-8.json"), data.toPath().resolve("2-8.json"));
		NavigationDrawer activity = open(2301, 1);
		List<String> bar = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			bar.add(activity.cf.mSpinnerAdapter.getItem(i));
		}
		assertEquals("[Red BL: Baruch Bay, Green BL: Gunnar's Hold, Blue BL: Dzagonur]",
				bar.toString());
	}

	@Test
	public void nextLaunchRefreshesAtTheChosenTime() throws Exception {
		// The first open saves a 60-second refresh; the second open has no extras and must use it.
		ActivityController<NavigationDrawer> first = open(wvw(1001, 0, 60));
		first.get().onBackPressed();
		first.pause().stop().destroy();

		NavigationDrawer activity = open(new Intent(RuntimeEnvironment.getApplication(),
				NavigationDrawer.class)).get();
		setOwner("1-5", 37, "Red");
		AppRunner.pass(30);
		// At 30 seconds no refresh has run yet, so the old colour stays; at 60 seconds the new
		// owner shows.
		assertEquals(Color.CYAN, background(activity, R.id.tvCKeep));
		AppRunner.pass(30);
		assertEquals(Color.RED, background(activity, R.id.tvCKeep));
	}

	@Test
	public void borderlandColoursOwnersAndCountsDownAFlip() throws Exception {
		NavigationDrawer activity = open(1001, 0);
		assertEquals(Color.CYAN, background(activity, R.id.tvCKeep));
		assertEquals(Color.RED, background(activity, R.id.tvWKeep));
		assertEquals("", ((TextView) activity.findViewById(R.id.tvCKeepRI)).getText().toString());
		assertEquals(0, ShadowToast.shownToastCount());

		setOwner("1-5", 37, "Red");
		// One 15-second refresh sees the flip.
		AppRunner.pass(15);
		assertEquals(Color.RED, background(activity, R.id.tvCKeep));
		assertEquals(Color.YELLOW, background(activity, R.id.tvCKeepRI));
		assertTrue(((TextView) activity.findViewById(R.id.tvCKeepRI)).getText().toString()
				.matches(" ?0:04:[45]\\d"));
		assertEquals("Garrison flipped by Red", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void countdownClearsAtItsEndAndNeutralChangesNothing() throws Exception {
		NavigationDrawer activity = open(1001, 0);
		setOwner("1-5", 37, "Green");
		// The Neutral change on 33 is expected to leave tvWKeep red with an empty indicator, and
		// only the Green flip toasts.
		setOwner("1-5", 33, "Neutral");
		AppRunner.pass(15);
		assertEquals(Color.RED, background(activity, R.id.tvWKeep));
		assertEquals("", ((TextView) activity.findViewById(R.id.tvWKeepRI)).getText().toString());
		assertEquals(Color.YELLOW, background(activity, R.id.tvCKeepRI));
		assertEquals(1, ShadowToast.shownToastCount());

		// 300 seconds outlast the countdown, so the indicator text empties and its background
		// returns to the shared background colour.
		AppRunner.pass(300);
		assertEquals("", ((TextView) activity.findViewById(R.id.tvCKeepRI)).getText().toString());
		assertEquals(new CommonStuff(activity).getBackgroundColor(),
				background(activity, R.id.tvCKeepRI));
		assertEquals(Color.GREEN, background(activity, R.id.tvCKeep));
	}

	@Test
	public void worldInNoMatchLeavesTheMapUncoloured() {
		// World 2013 belongs to no served match.
		NavigationDrawer activity = open(2013, 0);
		assertEquals(0, background(activity, R.id.tvCKeep));
		assertEquals("Red Borderlands", drawer(activity).get(0));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void eternalBattlegroundsColoursOwners() {
		NavigationDrawer activity = open(1001, 3);
		assertEquals(Color.RED, background(activity, R.id.tvRKeepOL));
	}

	@Test
	public void recreatedScreenRefreshesTheMapLastChosen() {
		ActivityController<NavigationDrawer> controller = open(wvw(1001, 0, 15));
		((ListView) controller.get().findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		AppRunner.settle();
		// Recreating must keep map 3 selected, and a menu refresh must then draw that map.
		NavigationDrawer activity = controller.recreate().get();
		AppRunner.settle();
		assertEquals(3, activity.getActionBar().getSelectedNavigationIndex());
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		AppRunner.settle();
		assertEquals(Color.RED, background(activity, R.id.tvRKeepOL));
	}

	@Test
	public void switchingMapsWhileARequestRunsShowsTheNewMap() {
		NavigationDrawer activity = open(1001, 0);
		// the first refresh's task is no longer the fragment's, so nothing cancels it
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		AppRunner.settle();
		assertEquals(Color.RED, background(activity, R.id.tvRKeepOL));
	}

	@Test
	public void indicatorHandlersColourTheGarrisonIndicator() {
		NavigationDrawer activity = open(1001, 0);
		Map_BL_Fragment map = (Map_BL_Fragment) activity.getFragmentManager()
				.findFragmentById(R.id.content_frame);
		// The handlers are called directly with a null view, and each call changes the garrison
		// indicator's background.
		map.turnOnRI(null);
		assertEquals(Color.YELLOW, background(activity, R.id.tvCKeepRI));
		map.turnOnAttack(null);
		assertEquals(Color.BLACK, background(activity, R.id.tvCKeepRI));
		map.turnOffAttack(null);
		map.turnOffRI(null);
		assertEquals(map.cf.getBackgroundColor(), background(activity, R.id.tvCKeepRI));
	}

	@Test
	public void unreachableApiShowsTimeOut() {
		// With the server stopped first, the opening fetch fails and a time-out toast is expected.
		server.stop(0);
		open(1001, 0);
		assertEquals("Time Out, please try again.", ShadowToast.getTextOfLatestToast());
	}
}
