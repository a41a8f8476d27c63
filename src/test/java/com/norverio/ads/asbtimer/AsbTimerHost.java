package com.norverio.ads.asbtimer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the phone's part for AsbTimer under Robolectric: it launches the app, takes the
 * steps in -Dtaps (space-separated) and prints the screen after each:
 * a view id name clicks that view in the dialog on top, else in the activity; wait:N waits N ms of
 * real time while the main looper runs; back presses Back; ok presses the positive button of the
 * dialog on top; tone:URI answers the ringtone picker with that tone (tone: alone cancels it).
 */
@RunWith(RobolectricTestRunner.class)
public class AsbTimerHost {

	final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
	Activity activity;
	private ActivityController<AsbTimer> controller;
	private Intent picker;
	private int startId;

	@Test
	public void run() throws Exception {
		launch();
		show("start");
		// Splitting an empty property gives one empty string, hence the isEmpty check.
		for (String step : System.getProperty("taps", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				take(step);
				show(step);
			}
		}
	}

	/** Opens AsbTimer from the launcher; the device has every sound, so ringtones can be made. */
	void launch() {
		// Every media source reports 1000 ms long with no preparation delay, so players prepare at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		start(new Intent(RuntimeEnvironment.getApplication(), AsbTimer.class));
	}

	private void start(Intent intent) {
		// setup takes the activity through create, start, resume and visible, as a launch does.
		controller = Robolectric.buildActivity(AsbTimer.class, intent).setup();
		activity = controller.get();
	}

	/** Lets the main looper run for ms of real time, as the phone would. */
	static void waitFor(long ms) throws InterruptedException {
		long start = System.currentTimeMillis();
		for (long done = 0; done < ms; ) {
			// Sleeps in slices of at most 100 ms and moves the looper clock by the real time
			// elapsed, capped at ms. So both the wall clock and the looper clock advance by ms in
			// all. For example, 250 ms sleeps 100, 100, then 50.
			Thread.sleep(Math.min(100, ms - done));
			long now = Math.min(ms, System.currentTimeMillis() - start);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - done));
			done = now;
		}
	}

	void take(String step) throws Exception {
		// Taken before the step, since the step may show or close dialogs.
		Dialog top = topDialog();
		if (step.startsWith("wait:")) {
			waitFor(Long.parseLong(step.substring(5)));
		} else if (step.equals("back")) {
			if (top != null) {
				top.onBackPressed();
			} else {
				activity.onBackPressed();
			}
		} else if (step.equals("ok")) {
			((AlertDialog) top).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else if (step.startsWith("tone:")) {
			String tone = step.substring(5);
			Intent data = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(tone));
			shadowOf(activity).receiveResult(picker, tone.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		} else {
			// The step must name a view id in the app's package; getIdentifier gives 0 for an
			// unknown name.
			view(activity.getResources().getIdentifier(step, "id", activity.getPackageName())).performClick();
		}
		// Runs what the step posted before the services and activities it asked for are started.
		shadowOf(getMainLooper()).idle();
		startWhatWasAsked();
	}

	/** Runs the services and activities that the app asked for since the last step. */
	private void startWhatWasAsked() throws InterruptedException {
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		if (activity.isFinishing() && !activity.isDestroyed()) {
			// a finished activity is destroyed, as the phone does
			controller.pause().stop().destroy();
		}
		Intent intent;
		// Stops are handled before starts, so a service stopped and started in one step comes back
		// as a new instance.
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<?> running = services.remove(serviceClass(intent));
			if (running != null) {
				running.destroy();
			}
		}
		while ((intent = app.getNextStartedService()) != null) {
			Class<? extends android.app.Service> cls = serviceClass(intent);
			ServiceController<?> running = services.get(cls);
			if (running == null) {
				running = Robolectric.buildService(cls, intent).create();
				services.put(cls, running);
			}
			// Each start gets a new id, as the system gives.
			running.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = app.getNextStartedActivity()) != null) {
			if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(intent.getAction())) {
				// Kept so a later tone: step can answer it.
				picker = intent;
			} else if (activity.isFinishing() || (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
				// a running task is brought to the front; a new activity starts only without one
				start(intent);
			}
		}
		// a tap takes time: the services' first tick and the sliding menu's animation run in it
		waitFor(300);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends android.app.Service> serviceClass(Intent intent) {
		try {
			// Only explicit intents work; an implicit one has no component here.
			return (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view with that id in the dialog on top, else in the activity. */
	View view(int id) {
		Dialog top = topDialog();
		// An id found in both is taken from the dialog.
		return top != null && top.findViewById(id) != null ? top.findViewById(id) : activity.findViewById(id);
	}

	/** The titles of the posted notifications. */
	List<String> notifications() {
		List<String> titles = new ArrayList<>();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// A notification without a title prints as null.
			titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return titles;
	}

	static Dialog topDialog() {
		// Closed dialogs stay in this list, so it is searched from the last shown for one still
		// showing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private void show(String step) {
		System.out.println("> " + step + (activity.isFinishing() ? " (activity finished)" : ""));
		List<String> texts = new ArrayList<>();
		texts(activity.getWindow().getDecorView(), texts);
		System.out.println("  screen: " + String.join("  ", texts));
		Dialog top = topDialog();
		if (top != null) {
			texts.clear();
			texts(top.getWindow().getDecorView(), texts);
			System.out.println("  dialog: " + String.join("  ", texts));
		}
		System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		for (String title : notifications()) {
			System.out.println("  notification: " + title);
		}
	}

	private static void texts(View view, List<String> texts) {
		// A hidden view and all its children are left out.
		if (!view.isShown()) {
			return;
		}
		// Views without an id print nothing, but their children are still walked.
		String name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		// Text views print name=text, other leaf views their name, groups only their children.
		if (view instanceof TextView && name != null) {
			texts.add(name + "=" + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) && name != null) {
			texts.add(name);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
