/*
 * Runs the single screen that switches between a stopwatch and a countdown timer, drawing the
 * times counted by StopwatchService and CountdownTimerService. Those services hold the running
 * counts in static fields (stopwatchTime, time and their timers). The activity only starts and
 * stops them and polls those fields every 100 ms through two Handler loops, which format
 * milliseconds as hh:mm:ss plus tenths. The shown mode, whether each mode runs, the paused and
 * saved times and the alarm tone all live in TimerPreference, so onCreate and the tab clicks
 * rebuild the same state after recreation. When the countdown reaches zero, the timer loop resets
 * the stored time and opens AlarmDialog.
 */
package com.norverio.ads.asbtimer;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.ads.asbtimer.dialog.AlarmDialog;
import com.norverio.ads.asbtimer.dialog.CountdownTimeDialog;
import com.norverio.ads.asbtimer.dialog.ExitDialog;
import com.norverio.ads.asbtimer.preference.TimerPreference;
import com.norverio.ads.asbtimer.service.CountdownTimerService;
import com.norverio.ads.asbtimer.service.StopwatchService;

public class AsbTimer extends Activity {
	
	/**
	 * Created with the activity, so their posted runnables run on the thread that constructed it,
	 * which lets them update the views.
	 */
	private Handler stopwatchHandler = new Handler();//handler for runnables
	private Handler timerHandler = new Handler();//handler for runnables
	
	private Runnable stopwatchRunnable;//use for stopwatch update on screen
	private Runnable timerRunnable;//use for timer update on screen
	
	private Button stopwatchStartButton,stopwatchStopButton,//button
				   stopwatchResetButton,timerTab,timerStartButton,timerStopButton,
				   timerResetButton,stopwatchTab;
	
	/**
	 * Scratch values shared by stopwatchUpdateTimer and timerUpdateTimer; each call overwrites
	 * them, so they carry nothing between updates.
	 */
	private long secs,mins,hrs;//seconds,minute,hours value
	
	private String seconds,minutes,hours,milliseconds;//string value for time
	private TextView stopwatchDisplay,timerDisplay,timerMs,stopwatchMs,alarm
							,stopwatchBackgroundText,countdownTime;//textview
	/**
	 * Public and static, and set only by addTimerNotification; timerStopClick checks it for null
	 * because it stays unset until a timer has been started.
	 */
	public static NotificationManager notificationManagerTimer;//use for timer notification purpose
	private NotificationManager notificationManagerStopwatch;//use for stopwatch notification purpose
	private Menu menu;
	private ViewGroup view;
	
	/**
	 * timerType 0 selects the stopwatch layout and any other value the timer layout;
	 * stopwatchButton 0 means the stopwatch is stopped (start and reset shown) and 1 that it runs.
	 */
	private int timerType,stopwatchButton;//1 for timer button values
	/**
	 * One intent is reused for both startService and stopService so both calls target the same
	 * service.
	 */
	private Intent stopwatchService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//check that alarm dialog open or not...  if open then call alarm dialog
		
		if(TimerPreference.getInt(AsbTimer.this, "alarmDialog", 0)==1){
			AlarmDialog.showAlarmDialog(AsbTimer.this);
			// While the alarm dialog is flagged open, the remaining time is reset to the full
			// countdownTime, which is 60000 ms if unset.
			TimerPreference.putLong(getApplicationContext(), "remTime", TimerPreference.getLong(getApplicationContext(), "countdownTime", 60000));
		}
		
		//get timer type value from preference
		timerType=TimerPreference.getInt(this, "timerType", 0);
		//get stopwatch button value from preference
		stopwatchButton=TimerPreference.getInt(this, "stopwatchButton", 0);
		
		stopwatchService = new Intent(this,StopwatchService.class);
		
		System.out.println("Create method");
		
		//stopwatch runnable which will update timer after every .1 second
		stopwatchRunnable=new Runnable() {
			@Override
			public void run() {
				
				// Counts of 5 ms or less are skipped, leaving the previous or saved display; the
				// loop reposts every 100 ms regardless, until removeCallbacks stops it.
				if(StopwatchService.stopwatchTime>5){
					stopwatchUpdateTimer(StopwatchService.stopwatchTime);	
				}
				
				stopwatchHandler.postDelayed(this, 100);
			}
		};
		
		//timer runnable which will update timer after every .1 second
		timerRunnable=new Runnable() {
			@Override
			public void run() {
				// While the service's remaining time is positive, the display is refreshed and the
				// loop reposts; on the first zero or negative reading it takes the finished branch
				// once and does not repost.
				if(CountdownTimerService.time>0){
					timerUpdateTimer(CountdownTimerService.time);
					timerHandler.postDelayed(this, 100);
				} else {
					// Finish sequence: cancel the service's countdown, return the buttons and the
					// timerButton flag to stopped, and put remTime back to the full countdownTime
					// so the display shows the whole duration again.
					CountdownTimerService.timer.cancel();
					showTimerStartButton();
					TimerPreference.putInt(getApplicationContext(), "timerButton", 0);
					
					TimerPreference.putLong(getApplicationContext(), "remTime",
							TimerPreference.getLong(getApplicationContext(), "countdownTime", 60000));
					// Clears any other pending copy of this runnable, such as one posted by a tab
					// click.
					timerHandler.removeCallbacks(timerRunnable);
					
					timerUpdateTimer(TimerPreference.getLong(getApplicationContext(), "remTime", 60000));
					
					// isOpen keeps a second alarm dialog from opening, and isFinishing keeps one
					// from being shown on an activity that is closing.
					if(AlarmDialog.isOpen==0){
						if(!AsbTimer.this.isFinishing()){
							AlarmDialog.showAlarmDialog(AsbTimer.this);
						}
					}
				}
			}
		};
			
				
		//check stopwatch or timer
		if(timerType==0){
			
			// The root is kept in a field because Menu.slidingDrawer is given that same ViewGroup.
			view=(ViewGroup) getLayoutInflater().inflate(R.layout.stopwatch_layout, null);
			setContentView(view);
			
			//for slide menu open
			menu=new Menu();
			menu.slidingDrawer(AsbTimer.this,view);
			
			AdsManager.onCreateAd(AsbTimer.this);//create intrestial add
			AdsManager.onResumeAd(AsbTimer.this, R.id.adView);//create banner add
			
			//find out layout elements
			stopwatchStartButton = (Button) findViewById(R.id.stopwatchStart);
			stopwatchResetButton = (Button) findViewById(R.id.stopwatchReset);
			stopwatchStopButton = (Button) findViewById(R.id.stopwatchStop);
			
			stopwatchDisplay = (TextView) findViewById(R.id.stopwatchDisplay);
			stopwatchMs = (TextView) findViewById(R.id.stopwatchMs);
			
			stopwatchTab = (Button) findViewById(R.id.stopwatchTab);
			timerTab = (Button) findViewById(R.id.timerTab);
			stopwatchBackgroundText = (TextView) findViewById(R.id.stopwatchTitle);
			
			// Must come after the findViewById calls above, since it sets fonts on those fields.
			stopwatchSettingTypeface();//set font style of text
			
			//check stopwatch button type
			if (stopwatchButton==0) {
				//set start button
				showStopwatchStartButton();
				//show saved stopwatch time
				if(TimerPreference.getLong(getApplicationContext(), "stopwatchSaveTime", 0)>2) {
					// Reached only when the saved value exceeds 2 ms; smaller values leave the
					// layout's default text.
					stopwatchUpdateTimer(TimerPreference.getLong(getApplicationContext(), "stopwatchSaveTime", 0));
				}
			} else {
				//set stop button
				showStopwatchStopButton();
				// Running state: the loop starts at once and only reads
				// StopwatchService.stopwatchTime.
				stopwatchHandler.postDelayed(stopwatchRunnable, 0);
			}
		} else { 	//for timer
			view=(ViewGroup) getLayoutInflater().inflate(R.layout.countdowntimer_layout, null);
			setContentView(view);
			
			//for slide menu open
			menu=new Menu();
			menu.slidingDrawer(AsbTimer.this,view);
			
			AdsManager.onCreateAd(AsbTimer.this);//create intrestial add
			AdsManager.onResumeAd(AsbTimer.this, R.id.adView);//create banner add
			
			timerStartButton = (Button) findViewById(R.id.timerStart);
			timerResetButton = (Button) findViewById(R.id.timerReset);
			timerStopButton = (Button) findViewById(R.id.timerStop);
			
			timerDisplay = (TextView) findViewById(R.id.timerDisplay);
			timerMs = (TextView) findViewById(R.id.timerMs);
			
			stopwatchTab = (Button) findViewById(R.id.stopwatchTab);
			
			// The label shows the title of the stored tone URI, or of the system default alarm
			// tone when none is stored.
			alarm= (TextView) findViewById(R.id.alarm);
			
			//set alarm tone
			alarm.setText(RingtoneManager.getRingtone(this, Uri.parse(TimerPreference.getString(this, "alarmTone",
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()))).getTitle(this));
			
			timerTab = (Button) findViewById(R.id.timerTab);
			
			countdownTime= (TextView) findViewById(R.id.countdownTime);
			
			//set countdown display
			long setCountdownTime=TimerPreference.getLong(this, "countdownTime", 60000);
		
			if(setCountdownTime>0){
				// Only a positive stored duration is passed, with both text views; otherwise they
				// keep the text the layout gives them.
				CountdownTimeDialog.convertCountdownTime(setCountdownTime, countdownTime, timerDisplay,0);
			}
			
			timerSettingTypeface();
			
			//check timer button type
			if(TimerPreference.getInt(this, "timerButton", 0)==0){
				//set start button
				showTimerStartButton();	
				//update timer
				if(TimerPreference.getLong(getApplicationContext(), "remTime", 0)>0){
					timerUpdateTimer(TimerPreference.getLong(getApplicationContext(), "remTime", 0));
				}
			} else {
				//set stop button
				showTimerStopButton();
				// Running state: the loop starts at once and reads CountdownTimerService.time.
				timerHandler.postDelayed(timerRunnable, 0);
			}
		}
	}
	
	/**
	 * Tab handler that stores the timer mode, then rebuilds the timer screen as onCreate does.
	 * Every view field is found again because setContentView replaced the view tree, and the menu
	 * and ads are set up for the new root.
	 */
	public void timerClick(View v){
		
		//set timer on timerClick
		TimerPreference.putInt(this, "timerType", 1);
		
		view=(ViewGroup) getLayoutInflater().inflate(R.layout.countdowntimer_layout, null);
		setContentView(view);
		
		menu=new Menu();
		menu.slidingDrawer(AsbTimer.this,view);
		
		AdsManager.onCreateAd(AsbTimer.this);
		AdsManager.onResumeAd(AsbTimer.this, R.id.adView);
		
		timerStartButton = (Button) findViewById(R.id.timerStart);
		timerResetButton = (Button) findViewById(R.id.timerReset);
		timerStopButton = (Button) findViewById(R.id.timerStop);
		
		timerDisplay = (TextView) findViewById(R.id.timerDisplay);
		timerMs = (TextView) findViewById(R.id.timerMs);
		
		stopwatchTab = (Button) findViewById(R.id.stopwatchTab);
		
		alarm= (TextView) findViewById(R.id.alarm);
		alarm.setText(RingtoneManager.getRingtone(this, Uri.parse(TimerPreference.getString(this, "alarmTone",
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()))).getTitle(this));
		
		timerTab = (Button) findViewById(R.id.timerTab);
		
		countdownTime= (TextView) findViewById(R.id.countdownTime);
		long setCountdownTime=TimerPreference.getLong(this, "countdownTime", 60000);
			
		if(setCountdownTime>0){
			CountdownTimeDialog.convertCountdownTime(setCountdownTime, countdownTime, timerDisplay,0);
		}
		
		timerSettingTypeface();
		
		// Here the stored remaining time is shown whether or not the timer runs; a running loop
		// overwrites it on its first pass.
		if(TimerPreference.getLong(getApplicationContext(), "remTime", 0)>0){
			timerUpdateTimer(TimerPreference.getLong(getApplicationContext(), "remTime", 0));
		}
		
		if(TimerPreference.getInt(this, "timerButton", 0)==0){
			showTimerStartButton();		
		} else {
			showTimerStopButton();
			timerHandler.postDelayed(timerRunnable, 0);
		}
	}
	
	/**
	 * Stopwatch tab handler mirroring timerClick: stores mode 0, rebuilds the stopwatch screen and
	 * rebinds its fields.
	 */
	public void stopwatchClick(View v){
		
		//set stopwatch on stopwatchClick
		TimerPreference.putInt(this, "timerType", 0);
		
		view=(ViewGroup) getLayoutInflater().inflate(R.layout.stopwatch_layout, null);
		setContentView(view);
		
		menu=new Menu();
		menu.slidingDrawer(AsbTimer.this,view);
		
		AdsManager.onCreateAd(AsbTimer.this);
		AdsManager.onResumeAd(AsbTimer.this, R.id.adView);
			
		stopwatchStartButton = (Button) findViewById(R.id.stopwatchStart);
		stopwatchResetButton = (Button) findViewById(R.id.stopwatchReset);
		stopwatchStopButton = (Button) findViewById(R.id.stopwatchStop);
		
		stopwatchDisplay = (TextView) findViewById(R.id.stopwatchDisplay);
		stopwatchMs = (TextView) findViewById(R.id.stopwatchMs);
		
		stopwatchTab = (Button) findViewById(R.id.stopwatchTab);
		stopwatchBackgroundText = (TextView) findViewById(R.id.stopwatchTitle);
		timerTab = (Button) findViewById(R.id.timerTab);
		
		stopwatchSettingTypeface();
		
		if(TimerPreference.getLong(getApplicationContext(), "stopwatchSaveTime", 0)>2) {
			stopwatchUpdateTimer(TimerPreference.getLong(getApplicationContext(), "stopwatchSaveTime", 0));
		}
		
		if (TimerPreference.getInt(this, "stopwatchButton", 0)==0) {
			showStopwatchStartButton();			
		} else {
			showStopwatchStopButton();
			stopwatchHandler.postDelayed(stopwatchRunnable, 0);
		}
	}
	
	/**
	 * The flag is written first because addStopwatchNotification posts only while stopwatchButton
	 * is nonzero. Removing pending callbacks before posting keeps a single display loop rather
	 * than two refreshing the screen.
	 */
	public void stopwatchStartClick(View view) {
		
		TimerPreference.putInt(this, "stopwatchButton", 1);
		showStopwatchStopButton();
		
		addStopwatchNotification();
		startService(stopwatchService);
		
		stopwatchHandler.removeCallbacks(stopwatchRunnable);
		stopwatchHandler.postDelayed(stopwatchRunnable, 0);
	}

	public void stopwatchStopClick(View view) {
		
		TimerPreference.putInt(this, "stopwatchButton", 0);
		showStopwatchStartButton();
		// Stops the service and also cancels its static stopwatchTimer directly; removing the loop
		// then freezes the display on the last drawn time.
		stopService(stopwatchService);
		StopwatchService.stopwatchTimer.cancel();
		
		stopwatchHandler.removeCallbacks(stopwatchRunnable);
		
		// The final count is saved so the stopped time reappears when the screen is rebuilt; id 0
		// matches the one addStopwatchNotification posts under.
		TimerPreference.putLong(this, "stopwatchSaveTime", StopwatchService.stopwatchTime);
		if(notificationManagerStopwatch!=null) {
			notificationManagerStopwatch.cancel(0);
		}
	}
	
	/**
	 * Reachable only while stopped, since showStopwatchStopButton hides reset during a run; it
	 * clears the display and the saved time.
	 */
	public void stopwatchResetClick(View view) {
		
		stopwatchDisplay.setText("00:00:00");
		stopwatchMs.setText(".0");
		TimerPreference.putLong(this, "stopwatchSaveTime", 0);
	}
	
	/**
	 * As with the stopwatch, timerButton is set first so addTimerNotification posts. The first
	 * loop run waits 100 ms; if CountdownTimerService.time is still 0 or less then, the loop takes
	 * its finished branch.
	 */
	public void timerStartClick(View view) {
		
		TimerPreference.putInt(this, "timerButton", 1);
		showTimerStopButton();
		
		startService(new Intent(this,CountdownTimerService.class));
		
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.postDelayed(timerRunnable, 100);
		addTimerNotification();
	}

	public void timerStopClick(View view) {
		
		TimerPreference.putInt(this, "timerButton", 0);
		showTimerStartButton();
		timerHandler.removeCallbacks(timerRunnable);
		CountdownTimerService.timer.cancel();
		
		if(notificationManagerTimer!=null) {
			notificationManagerTimer.cancel(1);
		}
		
		// Saving the service's remaining time lets onCreate and timerClick show the paused value
		// when the screen is rebuilt.
		TimerPreference.putLong(getApplicationContext(), "remTime", CountdownTimerService.time);
		
	}
	
	/**
	 * Resets both the chosen duration and the remaining time to 60000 ms, so the label and the
	 * display both show one minute.
	 */
	public void timerResetClick(View view) {
		
		TimerPreference.putLong(this, "countdownTime", 60000);
		CountdownTimeDialog.convertCountdownTime(60000, countdownTime, timerDisplay,0);
		timerDisplay.setText("00:01:00");
		timerMs.setText(".0");
		
		TimerPreference.putLong(this, "remTime", 60000);
	}
	
	/**
	 * Start and reset are hidden while running, so reset cannot clear a count in progress.
	 */
	private void showStopwatchStopButton() {
		stopwatchStartButton.setVisibility(View.GONE);
		stopwatchResetButton.setVisibility(View.GONE);
		stopwatchStopButton.setVisibility(View.VISIBLE);
	}
	
	private void showStopwatchStartButton() {
		stopwatchStartButton.setVisibility(View.VISIBLE);
		stopwatchResetButton.setVisibility(View.VISIBLE);
		stopwatchStopButton.setVisibility(View.GONE);
	}
	
	/**
	 * Also disables the duration and alarm-tone controls while the countdown runs, with the
	 * pressed-style background as the visual cue.
	 */
	private void showTimerStopButton() {
		timerStartButton.setVisibility(View.GONE);
		timerResetButton.setVisibility(View.GONE);
		timerStopButton.setVisibility(View.VISIBLE);
		countdownTime.setEnabled(false);
		alarm.setEnabled(false);
		countdownTime.setBackgroundResource(R.drawable.resetbuttonpressed);
	}

	private void showTimerStartButton() {
		timerStartButton.setVisibility(View.VISIBLE);
		timerResetButton.setVisibility(View.VISIBLE);
		timerStopButton.setVisibility(View.GONE);
		countdownTime.setEnabled(true);
		alarm.setEnabled(true);
		countdownTime.setBackgroundResource(R.drawable.resetbutton);
	}
	
	/**
	 * Formats milliseconds as hh:mm:ss plus a tenths digit. Example: 3725450 ms gives secs 3725 %
	 * 60 = 5, mins 62 % 60 = 2, hrs 1, so "01:02:05"; the tenths digit is the hundreds place of
	 * "3725450", shown as ".4". Hours are not wrapped, so 100 hours shows as "100".
	 */
	private void stopwatchUpdateTimer(float time) {

		secs = (long) (time / 1000);
		mins = (long) ((time / 1000) / 60);
		hrs = (long) (((time / 1000) / 60) / 60);

		secs = secs % 60;
		seconds = String.valueOf(secs);
		if (secs == 0) {
			seconds = "00";
		}
		if (secs < 10 && secs > 0) {
			seconds = "0" + seconds;
		}

		mins = mins % 60;
		minutes = String.valueOf(mins);
		if (mins == 0) {
			minutes = "00";
		}
		if (mins < 10 && mins > 0) {
			minutes = "0" + minutes;
		}

		hours = String.valueOf(hrs);
		if (hrs == 0) {
			hours = "00";
		}
		if (hrs < 10 && hrs > 0) {
			hours = "0" + hours;
		}

		milliseconds = String.valueOf((long) time);

		// Padding to at least three characters keeps the substring in range: 45 ms becomes "045"
		// and gives "0", and a single digit such as 5 becomes "000".
		if (milliseconds.length() == 2) {
			milliseconds = "0" + milliseconds;
		}
		if (milliseconds.length() <= 1) {
			milliseconds = "000";
		}
		milliseconds = milliseconds.substring(milliseconds.length() - 3,
				milliseconds.length() - 2);

		stopwatchDisplay.setText(hours + ":" + minutes + ":" + seconds);
		stopwatchMs.setText("." + milliseconds);
	}
	
	/**
	 * Same formatting as stopwatchUpdateTimer but written to the timer's views; a change to one
	 * format usually belongs in both.
	 */
	private void timerUpdateTimer(float time) {

		secs = (long) (time / 1000);
		mins = (long) ((time / 1000) / 60);
		hrs = (long) (((time / 1000) / 60) / 60);

		secs = secs % 60;
		seconds = String.valueOf(secs);
		if (secs == 0) {
			seconds = "00";
		}
		if (secs < 10 && secs > 0) {
			seconds = "0" + seconds;
		}

		mins = mins % 60;
		minutes = String.valueOf(mins);
		if (mins == 0) {
			minutes = "00";
		}
		if (mins < 10 && mins > 0) {
			minutes = "0" + minutes;
		}

		hours = String.valueOf(hrs);
		if (hrs == 0) {
			hours = "00";
		}
		if (hrs < 10 && hrs > 0) {
			hours = "0" + hours;
		}

		milliseconds = String.valueOf((long) time);

		if (milliseconds.length() == 2) {
			milliseconds = "0" + milliseconds;
		}
		if (milliseconds.length() <= 1) {
			milliseconds = "000";
		}
		milliseconds = milliseconds.substring(milliseconds.length() - 3,milliseconds.length() - 2);

		timerDisplay.setText(hours + ":" + minutes + ":" + seconds);
		timerMs.setText("." + milliseconds);
	}

	/**
	 * Each call loads both fonts again from the app's assets, and every view it touches must
	 * already be bound.
	 */
	private void stopwatchSettingTypeface(){
		
		Typeface fontAlte = Typeface.createFromAsset(getAssets(),"altehaasgroteskbold.ttf");
		stopwatchDisplay.setTypeface(fontAlte);
		stopwatchMs.setTypeface(fontAlte);
		
		Typeface fontCool = Typeface.createFromAsset(getAssets(),"coolvetica.ttf");
		stopwatchBackgroundText.setTypeface(fontCool);
		stopwatchStartButton.setTypeface(fontCool);
		stopwatchResetButton.setTypeface(fontCool);
		stopwatchStopButton.setTypeface(fontCool);
		stopwatchTab.setTypeface(fontCool);
		timerTab.setTypeface(fontCool);
	}
	
	/**
	 * Needs countdownTime and both tab buttons bound first, as the timer setups do before calling
	 * it.
	 */
	private void timerSettingTypeface(){
		
		Typeface fontAlte = Typeface.createFromAsset(getAssets(),"altehaasgroteskbold.ttf");
		timerDisplay.setTypeface(fontAlte);
		timerMs.setTypeface(fontAlte);
		countdownTime.setTypeface(fontAlte);
			
		Typeface fontCool = Typeface.createFromAsset(getAssets(),"coolvetica.ttf");
		timerStartButton.setTypeface(fontCool);
		timerResetButton.setTypeface(fontCool);
		timerStopButton.setTypeface(fontCool);
		stopwatchTab.setTypeface(fontCool);
		timerTab.setTypeface(fontCool);
	}
		
	public void setTimer(View view) {
		CountdownTimeDialog.dialog(this,countdownTime,timerDisplay);
	}
	
	/**
	 * Opens the system ringtone picker with the silent and default entries hidden, preselecting
	 * the stored tone or the default alarm tone; request code 100 ties the reply to
	 * onActivityResult.
	 */
	public void setAlarm(View view) {
		
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Alarm Tone");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI
				, Uri.parse(TimerPreference.getString(this, "alarmTone"
						,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())));
		startActivityForResult(intent, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// Only a confirmed pick for setAlarm's request is handled; the picked URI is stored as
		// alarmTone and its title shown on the alarm label.
		if(requestCode == 100 && resultCode == RESULT_OK) { 
	        Uri selection = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        TimerPreference.putString(getApplicationContext(), "alarmTone", selection.toString());
	        alarm.setText(RingtoneManager.getRingtone(this, selection).getTitle(this));
	    }
	}

	/**
	 * Posts only while stopwatchButton is nonzero, under id 0; tapping the notification opens
	 * AsbTimer and auto-cancel removes it. The manager is kept so stopwatchStopClick can cancel
	 * the same id.
	 */
	public void addStopwatchNotification() {
		
		 if(TimerPreference.getInt(this, "stopwatchButton", 0)!=0) {
			 Toast.makeText(this, "notification on", Toast.LENGTH_SHORT).show();
			 NotificationCompat.Builder n=new NotificationCompat.Builder(this);
			 n.setTicker ("Stopwatch On");
			 n.setContentTitle("Stopwatch is Running");
			 n.setSmallIcon(R.drawable.ic_launcher);
			 n.setAutoCancel(true);
			 notificationManagerStopwatch = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			 n.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, AsbTimer.class),PendingIntent.FLAG_UPDATE_CURRENT));
			 notificationManagerStopwatch.notify(0, n.build());
		 }
	}

	/**
	 * Same as addStopwatchNotification but gated on timerButton and posted under id 1, which
	 * timerStopClick cancels.
	 */
	public void addTimerNotification() {
		
		 if(TimerPreference.getInt(this, "timerButton", 0)!=0) {
			 Toast.makeText(this, "notification on", Toast.LENGTH_SHORT).show();
			 NotificationCompat.Builder n=new NotificationCompat.Builder(this);
			 n.setTicker ("Timer On");
			 n.setContentTitle("CountDown Timer is Running");
			 n.setSmallIcon(R.drawable.ic_launcher);
			 n.setAutoCancel(true);
			 notificationManagerTimer = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			 n.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, AsbTimer.class), PendingIntent.FLAG_UPDATE_CURRENT));
			 notificationManagerTimer.notify(1, n.build());
		 }
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The display loops and the alarm tone end with the activity; a new one starts them again
		// in onCreate while the stopwatch or timer runs or the alarm is pending.
		stopwatchHandler.removeCallbacks(stopwatchRunnable);
		timerHandler.removeCallbacks(timerRunnable);
		if(AlarmDialog.tone != null){
			AlarmDialog.tone.release();
		}
	}
	
	@Override
	public void onBackPressed(){
		
		// Back first closes an open sliding menu; otherwise it asks through ExitDialog instead of
		// finishing the activity directly.
		if(menu.sliding.isOpened()){
			menu.sliding.animateClose();
		} else {
			ExitDialog.showExitDialog(AsbTimer.this);
		}
	}
}
