/*
 * Plays the alarm tone saved under "alarmTone", or the system default alarm, on a loop and shows a
 * non-cancelable popup with the launcher icon. Pressing Ok stops and releases the tone, clears
 * notification 1, resets the "alarmDialog" preference and sets isOpen back to 0.
 */
package com.norverio.ads.asbtimer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ImageView;

import com.norverio.ads.asbtimer.AsbTimer;
import com.norverio.ads.asbtimer.R;
import com.norverio.ads.asbtimer.preference.TimerPreference;

public class AlarmDialog {
	
	/**
	 * Set to 1 only after the popup is shown, and back to 0 when Ok is pressed.
	 */
	public static int isOpen;
	// The tone now sounding; the activity that shows the popup releases it when destroyed.
	public static MediaPlayer tone;
	
	public static void showAlarmDialog(final Context context){
	
		// MediaPlayer.create returns null when the tone cannot be prepared, which is why each use
		// of mp checks for null.
		final MediaPlayer mp = MediaPlayer.create(context, 
				Uri.parse(TimerPreference.getString(context, "alarmTone", RingtoneManager.getDefaultUri
						(RingtoneManager.TYPE_ALARM).toString())));
		tone = mp;
		if(mp != null) { 
			mp.setLooping(true);
			mp.start(); 
		}
		
		ImageView img=new ImageView(context);
		img.setImageResource(R.drawable.ic_launcher);
		
		AlertDialog.Builder dia=new AlertDialog.Builder(context);
		dia.setTitle("Countdown Timer");
		dia.setView(img);
		// The popup cannot be cancelled, so Ok is the only way to stop the looping tone.
		dia.setCancelable(false);		
		dia.setPositiveButton("Ok", new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {
				if(mp != null) { 
					mp.stop(); 
					mp.release(); 
				} 
				dialog.dismiss();
				if(AsbTimer.notificationManagerTimer != null){
					AsbTimer.notificationManagerTimer.cancel(1);
				}
				TimerPreference.putInt(context, "alarmDialog", 0);
				isOpen = 0;
			}
		});
		dia.show();
		isOpen=1;
	}
}
