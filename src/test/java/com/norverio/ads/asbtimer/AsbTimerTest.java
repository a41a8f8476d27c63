/*
 * Drives the app end to end under Robolectric through one AsbTimerHost: it clicks views by their
 * id names, lets real time pass, and reads back screen text, notifications, toasts and stored
 * preferences. Each test starts from a fresh launch. The timing asserts use ranges, because the
 * host adds its own 300 ms settle wait after every step, so more time passes than the waits named
 * in the steps.
 */
package com.norverio.ads.asbtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import com.norverio.ads.asbtimer.dialog.AlarmDialog;
import com.norverio.ads.asbtimer.dialog.CountdownTimeDialog;
import com.norverio.ads.asbtimer.preference.TimerPreference;
import com.norverio.ads.asbtimer.service.CountdownTimerService;
import com.norverio.ads.asbtimer.service.StopwatchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What the app does, driven through AsbTimerHost as the phone would. */
@RunWith(RobolectricTestRunner.class)
public class AsbTimerTest {

	/**
	 * Tests reach into its activity, its running services, take and view, so they see the same
	 * state the host printed.
	 */
	private final AsbTimerHost phone = new AsbTimerHost();

	@Before
	public void launch() {
		phone.launch();
	}

	@After
	public void stopTimers() {
		// service timers are static and would run on into the next test
		if (StopwatchService.stopwatchTimer != null) {
			StopwatchService.stopwatchTimer.cancel();
		}
		CountdownTimerService.timer.cancel();
	}

	/**
	 * Gives null when the view is not shown, so assertNull checks that a button or tab is hidden;
	 * the id must name a TextView or the cast fails.
	 */
	private String text(int id) {
		View view = phone.view(id);
		return view.isShown() ? ((TextView) view).getText().toString() : null;
	}

	/**
	 * -1 marks a key that was never written, which lets a test prove that nothing was stored.
	 */
	private long stored(String key) {
		return TimerPreference.getLong(phone.activity, key, -1);
	}

	/**
	 * Each step gets the host's settle wait, so "stopwatchStart wait:1000" takes about 300 + 1000
	 * + 300 ms.
	 */
	private void taps(String steps) throws Exception {
		for (String step : steps.split(" ")) {
			phone.take(step);
		}
	}

	@Test
	public void opensOnTheScreenLastChosen() throws Exception {
		// The default length of 60000 ms shows as 00:01:00 on both the length button and the
		// display.
		assertEquals("00:00:00", text(R.id.stopwatchDisplay));
		phone.take("timerTab");
		assertEquals("00:01:00", text(R.id.countdownTime));
		assertEquals("00:01:00", text(R.id.timerDisplay));

		phone.launch();
		assertEquals("00:01:00", text(R.id.countdownTime));
		// After relaunching, the stopwatch views are absent, so the app opened on the timer screen
		// chosen last.
		assertNull(phone.activity.findViewById(R.id.stopwatchDisplay));
	}

	@Test
	public void stopwatchCountsStopsAndResets() throws Exception {
		taps("stopwatchStart wait:1000");
		assertEquals("[Stopwatch is Running]", phone.notifications().toString());
		assertNull(text(R.id.stopwatchStart));
		phone.take("stopwatchStop");
		assertEquals("00:00:01", text(R.id.stopwatchDisplay));
		assertTrue(text(R.id.stopwatchMs).matches("\\.\\d"));
		assertTrue(phone.notifications().isEmpty());
		long saved = stored("stopwatchSaveTime");
		// About 1600 ms pass before the stop tap: the start tap's 300 ms, then 1000 ms, then 300
		// ms after the wait. The range allows for that drift.
		assertTrue(saved >= 1300 && saved < 2000);

		phone.launch();
		assertEquals("00:00:01", text(R.id.stopwatchDisplay));
		taps("stopwatchStart wait:300 stopwatchStop");
		// Start (300 ms), then wait:300 plus its 300 ms settle, gives at least about 900 ms added,
		// so 600 ms is a lower bound.
		assertTrue(stored("stopwatchSaveTime") >= saved + 600);

		phone.take("stopwatchReset");
		assertEquals("00:00:00", text(R.id.stopwatchDisplay));
		assertEquals(".0", text(R.id.stopwatchMs));
		assertEquals(0, stored("stopwatchSaveTime"));
	}

	@Test
	public void stopwatchRunsOnWhileTheTimerShowsAndAfterARestart() throws Exception {
		taps("stopwatchStart timerTab");
		assertEquals("00:01:00", text(R.id.timerDisplay));
		taps("wait:500 stopwatchTab");
		assertEquals("Stop", text(R.id.stopwatchStop));
		String shown = text(R.id.stopwatchDisplay);
		assertNotEquals("00:00:00", shown);

		// the display of a closed activity is left alone
		TextView closed = (TextView) phone.view(R.id.stopwatchMs);
		taps("back ok");
		String left = closed.getText().toString();
		phone.take("wait:300");
		assertEquals(left, closed.getText().toString());

		phone.launch();
		phone.take("wait:1000");
		// Zero-padded HH:MM:SS strings sort as times, so a string comparison shows that the clock
		// moved on.
		assertTrue(text(R.id.stopwatchDisplay).compareTo(shown) > 0);
		assertEquals("Stop", text(R.id.stopwatchStop));
	}

	@Test
	public void backClosesTheMenuThenAsksToExit() throws Exception {
		// The first back closes the open sliding menu without asking; only the second back brings
		// up the exit dialog.
		taps("menuHandle");
		assertEquals("Timer", text(R.id.timerTab));
		phone.take("back");
		assertNull(text(R.id.timerTab));
		assertNull(AsbTimerHost.topDialog());

		taps("back");
		((AlertDialog) AsbTimerHost.topDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// wait:0 idles the looper and applies the host's settle step after the direct button
		// click.
		phone.take("wait:0");
		assertNull(AsbTimerHost.topDialog());
		assertFalse(phone.activity.isFinishing());

		taps("back ok");
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void servicesSaveTheirTimeWhenTheTaskIsRemoved() throws Exception {
		taps("stopwatchStart wait:500");
		// The timer is frozen and the stored value is zeroed, so the equality below can only hold
		// if onTaskRemoved wrote the time.
		StopwatchService.stopwatchTimer.cancel();
		taps("wait:100");
		TimerPreference.putLong(phone.activity, "stopwatchSaveTime", 0);
		phone.services.get(StopwatchService.class).get().onTaskRemoved(null);
		assertTrue(StopwatchService.stopwatchTime > 500);
		assertEquals(StopwatchService.stopwatchTime, stored("stopwatchSaveTime"));

		taps("timerTab timerStart wait:500");
		CountdownTimerService service = (CountdownTimerService) phone.services.get(CountdownTimerService.class).get();
		service.onTaskRemoved(null);
		assertEquals(CountdownTimerService.time, stored("remTime"));
		// While the countdown runs, the service stays alive; after timerStop, the same call stops
		// it.
		assertFalse(shadowOf(service).isStoppedBySelf());

		phone.take("timerStop");
		service.onTaskRemoved(null);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void countdownLengthIsSetInTheDialog() throws Exception {
		taps("timerTab countdownTime");
		assertEquals("01", text(R.id.mmtext));
		taps("cancel");
		assertNull(AsbTimerHost.topDialog());

		// nine seconds are refused, ten are taken
		TimerPreference.putLong(phone.activity, "countdownTime", 9000);
		// 9000 ms is under the ten-second floor, so set shows the toast, and neither countdownTime
		// nor remTime changes.
		taps("countdownTime set");
		assertEquals("Countdown Timer Greater Than 9", ShadowToast.getTextOfLatestToast());
		assertEquals(9000, stored("countdownTime"));
		assertEquals(-1, stored("remTime"));
		// ssup raises the dialog from 9 to 10 seconds, which is accepted, and remTime is reset to
		// the new length as well.
		taps("ssup set");
		assertNull(AsbTimerHost.topDialog());
		assertEquals("00:00:10", text(R.id.countdownTime));
		assertEquals("00:00:10", text(R.id.timerDisplay));
		assertEquals(10000, stored("countdownTime"));
		assertEquals(10000, stored("remTime"));
	}

	@Test
	public void pickerStaysWithinItsBounds() throws Exception {
		// Starting from 00:01:00, hhdown stays at 00 and two mmdowns go 01 to 00 to 00, with no
		// wrap below zero.
		taps("timerTab countdownTime hhdown mmdown mmdown");
		assertEquals("00", text(R.id.hhtext));
		assertEquals("00", text(R.id.mmtext));
		taps("cancel");
		TimerPreference.putLong(phone.activity, "countdownTime", 3599000);
		// 3599000 ms is 00:59:59. mmup and ssup stay at 59 with no wrap, then eleven ssdowns give
		// 59 - 11 = 48.
		taps("countdownTime mmup ssup ssdown ssdown ssdown ssdown ssdown ssdown ssdown ssdown ssdown ssdown ssdown");
		assertEquals("59", text(R.id.mmtext));
		assertEquals("48", text(R.id.sstext));
		taps("hhup set");
		assertEquals("01:59:48", text(R.id.countdownTime));
	}

	@Test
	public void convertsMillisecondsToHoursMinutesAndSeconds() {
		TextView length = new TextView(phone.activity), display = new TextView(phone.activity);
		// 3725000 ms is 3725 s, which is 1 h (3600 s) plus 125 s, or 2 min 5 s, giving 01:02:05.
		CountdownTimeDialog.convertCountdownTime(3725000, length, display, 0);
		assertEquals("01:02:05", length.getText().toString());
		assertEquals("01:02:05", display.getText().toString());
	}

	@Test
	public void countdownRunsStopsAndResets() throws Exception {
		taps("timerTab timerStart wait:1000");
		assertEquals("[CountDown Timer is Running]", phone.notifications().toString());
		assertFalse(phone.activity.findViewById(R.id.countdownTime).isEnabled());
		// About 1600 ms have passed, so roughly 58400 ms are left, shown as whole seconds, 58.
		assertEquals("00:00:58", text(R.id.timerDisplay));
		phone.take("timerStop");
		assertTrue(phone.notifications().isEmpty());
		long left = stored("remTime");
		assertTrue(left > 57000 && left < 59000);

		taps("timerStart wait:1000 timerStop");
		// The second run also takes about 1600 ms, so remTime drops by more than 1000.
		assertTrue(stored("remTime") < left - 1000);

		phone.take("timerReset");
		assertEquals("00:01:00", text(R.id.timerDisplay));
		assertEquals(".0", text(R.id.timerMs));
		assertEquals(60000, stored("remTime"));
	}

	@Test
	public void alarmShowsAtZeroUntilOk() throws Exception {
		TimerPreference.putLong(phone.activity, "countdownTime", 10000);
		TimerPreference.putLong(phone.activity, "remTime", 10000);
		taps("timerTab timerStart");
		// a second start while it counts replaces the countdown, so the alarm comes once
		phone.activity.startService(new Intent(phone.activity, CountdownTimerService.class));
		// wait:0 applies the extra start, and 10500 ms passes the ten-second zero point.
		taps("wait:0 wait:10500");
		assertEquals("Countdown Timer", shadowOf((AlertDialog) AsbTimerHost.topDialog()).getTitle());
		// the one-second tone plays on until Ok
		phone.take("wait:1500");
		// The host gives every tone 1000 ms of media, so it still playing after 1500 ms shows that
		// it repeats.
		assertTrue(AlarmDialog.tone.isPlaying());
		assertEquals("Start", text(R.id.timerStart));
		assertEquals("00:00:10", text(R.id.timerDisplay));
		// The alarmDialog flag is 1 while the alarm is up and is cleared to 0 by Ok.
		assertEquals(1, TimerPreference.getInt(phone.activity, "alarmDialog", 0));

		phone.take("ok");
		assertNull(AsbTimerHost.topDialog());
		assertTrue(phone.notifications().isEmpty());
		assertEquals(0, TimerPreference.getInt(phone.activity, "alarmDialog", -1));
	}

	@Test
	public void pendingAlarmShowsAtStart() throws Exception {
		TimerPreference.putInt(phone.activity, "alarmDialog", 1);
		phone.launch();
		// A stored alarmDialog of 1 makes the alarm reappear at launch.
		assertTrue(AsbTimerHost.topDialog().isShowing());

		// its tone ends with the activity
		phone.activity.finish();
		// wait:0 lets the host destroy the finishing activity, which releases the tone.
		phone.take("wait:0");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(AlarmDialog.tone).getState());
	}

	@Test
	public void pickedAlarmToneIsKept() throws Exception {
		taps("timerTab alarm");
		Intent picker = shadowOf(phone.activity).peekNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The picker is started for a result with request code 100.
		assertEquals(100, shadowOf(phone.activity).peekNextStartedActivityForResult().requestCode);
		String shown = text(R.id.alarm);

		// An empty tone: cancels the picker, so the label stays unchanged and nothing is stored.
		phone.take("tone:");
		assertEquals(shown, text(R.id.alarm));
		phone.take("tone:content://media/internal/audio/media/7");
		assertEquals("content://media/internal/audio/media/7", TimerPreference.getString(phone.activity, "alarmTone", null));
		assertEquals("7", text(R.id.alarm));
	}
}
