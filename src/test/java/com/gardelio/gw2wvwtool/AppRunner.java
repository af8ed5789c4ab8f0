/*
 * Runs the app under Robolectric as an interactive session. main starts the run test through
 * JUnitCore, which launches MainActivity with a launcher intent, then reads one action per line
 * from standard input, applies it to the front activity or its dialog, and prints the screen. The
 * stack list holds one controller per open activity, front last, and follow keeps it in step with
 * the activities the app starts and finishes. settle and pass drive the main looper and wait on
 * the single worker thread that trackTasks gives AsyncTasks, and report prints only toasts and
 * notifications not printed before, plus intents aimed at other apps.
 */
package com.gardelio.gw2wvwtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start here (./run): runs the app in Robolectric as Android's launcher does, reads a
 * user's actions from standard input, one a line, and prints what the screen shows after each.
 * Actions: tap ID, pick ID N (ID actionbar: the action bar's list), menu ID, back, wait S, launch,
 * shot FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	/**
	 * Count of AsyncTasks submitted but not yet done; settle waits for it to reach zero.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	/**
	 * A single thread, so tasks run in submission order, one at a time.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Intents for other apps, or with no component, gathered since the last report, which prints
	 * and clears them.
	 */
	private final List<String> outside = new ArrayList<>();
	/**
	 * Indexes into the cumulative toast and notification lists, so each one is printed once.
	 */
	private int toastsSeen;
	private int notificationsSeen;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppRunner.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exits explicitly with 0 on success and 1 on failure; the executor's thread is not a
		// daemon and would otherwise keep the JVM running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs the app's AsyncTasks one after another on a thread whose work settle can see. */
	static void trackTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before it is queued, so settle cannot see zero between submission and start.
			running.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally so a task that throws still lowers the count; otherwise every
					// settle would spin to its 20-second limit.
					running.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until no AsyncTask is working and nothing is due. */
	static void settle() {
		// A hard 20-second cap; on timeout it returns without error, leaving any late work unrun.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The count drops only after task.run returns, so any result the task posted back is
			// already queued and isIdle sees it; checking both avoids returning between the two.
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Lets the given time pass a second at a time, so timers and refreshes run. */
	static void pass(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// One second per step with a settle after each, so a refresh started by one tick
			// finishes before the next tick's timers fire; wait 15 runs fifteen such rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
		}
	}

	@Test
	public void run() throws Exception {
		// Must come before launch so the first screen's tasks are tracked.
		trackTasks();
		launch();
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// At most three words: "pick actionbar 2" gives pick, actionbar and 2, and any further
			// text stays in the third word.
			String[] word = line.trim().split("\\s+", 3);
			// A blank line trims to the empty string, which split returns as a single empty word.
			if (word[0].isEmpty() || word[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				act(word);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			report();
		}
		// At the end of input the activities are torn down from the front back.
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
		}
	}

	private void launch() {
		// Every open activity is destroyed first, so launch always starts from an empty stack.
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		stack.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
		// follow brings to the front any activity that MainActivity starts at once.
		follow();
	}

	private Activity front() {
		if (stack.isEmpty()) {
			// Reached after back closes the last activity.
			throw new IllegalStateException("the app is closed: launch it");
		}
		return stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		if (stack.isEmpty()) {
			return null;
		}
		// Only the latest alert dialog is considered, and only while it is showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
		// Themed wrappers can sit between the dialog and its activity; unwrapping stops at the
		// first Activity or at a context that is not a wrapper.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// A dialog owned by an activity further down is ignored, so actions and reports target the
		// front screen.
		return owner == front() ? dialog : null;
	}

	private static int id(String name) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// getIdentifier returns 0 when nothing matches; falling back to the framework package lets
		// names such as message or button1 resolve, and 0 from both ends in "no view".
		return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
	}

	private View find(String name) {
		int id = id(name);
		// The dialog is searched first because it sits above the activity's views.
		View view = dialog() != null ? dialog().findViewById(id) : null;
		view = view != null ? view : front().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return view;
	}

	private void act(String[] word) throws Exception {
		switch (word[0]) {
		case "tap":
			find(word[1]).performClick();
			break;
		case "pick":
			int n = Integer.parseInt(word[2]);
			if (word[1].equals("actionbar")) {
				front().getActionBar().setSelectedNavigationItem(n);
				break;
			}
			View view = find(word[1]);
			// A spinner gets a selection, whose listener runs when follow settles the looper;
			// other adapter views get an item click at position n, with the adapter's id for that
			// position.
			if (view instanceof AbsSpinner) {
				((AbsSpinner) view).setSelection(n);
			} else {
				AdapterView<?> list = (AdapterView<?>) view;
				list.performItemClick(null, n, list.getItemIdAtPosition(n));
			}
			break;
		case "menu":
			shadowOf(front()).clickMenuItem(id(word[1]));
			break;
		case "back":
			// Back cancels a showing dialog first, as the device's back key does.
			if (dialog() != null) {
				dialog().cancel();
			} else {
				front().onBackPressed();
			}
			break;
		case "wait":
			pass(Integer.parseInt(word[1]));
			break;
		case "launch":
			launch();
			// Returns at once because launch has already run follow.
			return;
		case "shot":
			Dialog dialog = dialog();
			// The shot covers the dialog's window when one is showing, otherwise the front
			// activity's.
			View root = (dialog != null ? dialog.getWindow() : front().getWindow()).getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(word[1])) {
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			break;
		default:
			throw new IllegalArgumentException("unknown action " + word[0]);
		}
		follow();
	}

	/** Lets the app run, brings each activity it starts to the front and drops finished ones. */
	private void follow() {
		Application app = RuntimeEnvironment.getApplication();
		// Loops until one pass neither starts nor finishes an activity, since a new activity may
		// start another or finish itself at once.
		for (boolean moved = true; moved;) {
			settle();
			moved = false;
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				moved = true;
				// Implicit intents, such as a mail or share intent, carry no component and are
				// recorded instead of opened.
				if (intent.getComponent() == null
						|| !intent.getComponent().getPackageName().equals(app.getPackageName())) {
					outside.add(intent.getAction() + " " + intent.toUri(0));
					continue;
				}
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				// The activity below pauses before the new one is set up and stops after it, in
				// Android's order.
				below.pause();
				stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
				below.stop();
			}
			// Scanning from the front back keeps the indexes still to visit valid after a removal.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					moved = true;
					boolean top = i == stack.size() - 1;
					stack.remove(i).pause().stop().destroy();
					// Only when the front activity finished does the one beneath come back,
					// through restart and resume.
					if (top && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
				}
			}
			// An empty stack means the app has closed, so nothing is left to receive intents.
			if (stack.isEmpty()) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Wrapped as a runtime exception so the session prints it and goes on.
			throw new IllegalStateException(e);
		}
	}

	private void report() {
		if (stack.isEmpty()) {
			System.out.println("== (home screen: the app is closed)");
			return;
		}
		Activity activity = front();
		System.out.println("== " + activity.getClass().getSimpleName());
		// Dumps the activity's visible text views, then the dialog's under its own heading.
		views(activity.getWindow().getDecorView());
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("dialog:");
			views(dialog.getWindow().getDecorView());
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			// The toast's text is read by reflection from its shadow's text field.
			Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
			System.out.println("toast: " + text);
		}
		List<Notification> notes = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notificationsSeen < notes.size(); notificationsSeen++) {
			Notification note = notes.get(notificationsSeen);
			System.out.println("notification: " + note.tickerText + " | "
					+ note.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ note.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Printed once and then cleared, so the next report shows only new ones.
		for (String started : outside) {
			System.out.println("started outside the app: " + started);
		}
		outside.clear();
		System.out.flush();
	}

	private static void views(View view) {
		// A hidden view and everything under it are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String name = "-";
			if (view.getId() != View.NO_ID) {
				try {
					name = view.getResources().getResourceEntryName(view.getId());
				} catch (RuntimeException e) {
					// Ids with no resource name, such as generated ones, print as hex.
					name = "#" + Integer.toHexString(view.getId());
				}
			}
			// Only plain colour backgrounds print, as eight-digit ARGB hex, so red prints
			// #FFFF0000; any other background prints "-".
			String bg = view.getBackground() instanceof ColorDrawable ? String.format("#%08X",
					((ColorDrawable) view.getBackground()).getColor()) : "-";
			System.out.println("  " + name + " " + view.getClass().getSimpleName() + " \""
					+ ((TextView) view).getText() + "\" bg=" + bg);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
