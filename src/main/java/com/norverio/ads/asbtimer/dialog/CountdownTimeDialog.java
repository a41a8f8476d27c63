/*
 * Builds a custom dialog with step buttons for hours, minutes and seconds, prefilled from the
 * stored "countdownTime" (60000 ms by default). It then sizes every view from the screen
 * dimensions before showing the dialog. The static hh/mm/ss counters and their two-digit strings
 * are shared by convertCountdownTime and the button listeners, so they keep their values between
 * dialogs. Set saves the total in milliseconds as both "countdownTime" and "remTime" and writes
 * hh:mm:ss to both text views.
 */
package com.norverio.ads.asbtimer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.ads.asbtimer.R;
import com.norverio.ads.asbtimer.display.ScreenDisplay;
import com.norverio.ads.asbtimer.preference.TimerPreference;

public class CountdownTimeDialog {
	
	private static Dialog setTimeDialog;
	private static TextView title;
	private static LinearLayout btmlayout, btnlayout;
	private static LinearLayout hourlayout,minlayout,sslayout;
	private static Button hhup,hhdown,mmup,mmdown,ssup,ssdown,cancel,set;
	private static TextView hhtext,mmtext,sstext;

	/**
	 * Current picker values. The step buttons change them, and convertCountdownTime overwrites
	 * them.
	 */
	protected static long ss,mm,hh;
	/**
	 * Display forms of hh/mm/ss. Minutes and seconds always have two digits, but hours can reach
	 * three or more.
	 */
	protected static String hhFinal="00",mmFinal="00",ssFinal="00";
	private static int disHeight,disWidth;

	public static void dialog(final Activity activity,final TextView setTimerTextView,final TextView timerDisplay){

		setTimeDialog = new Dialog(activity, android.R.style.Theme_Dialog);

		/** Removing title bar of dialog box */
		setTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** Setting xml view in dialog box */
		setTimeDialog.setContentView(R.layout.countdowntime_dialog);

		/** Initializing variables */
		title=(TextView)setTimeDialog.findViewById(R.id.title);
		btnlayout=(LinearLayout)setTimeDialog.findViewById(R.id.layoutbtn);
		btmlayout=(LinearLayout)setTimeDialog.findViewById(R.id.btmlayout);
		hourlayout=(LinearLayout)setTimeDialog.findViewById(R.id.hour);
		minlayout=(LinearLayout)setTimeDialog.findViewById(R.id.minlayout);
		sslayout=(LinearLayout)setTimeDialog.findViewById(R.id.sslayout);
		hhup=(Button)setTimeDialog.findViewById(R.id.hhup);
		hhtext=(TextView)setTimeDialog.findViewById(R.id.hhtext);
		hhdown=(Button)setTimeDialog.findViewById(R.id.hhdown);
		mmup=(Button)setTimeDialog.findViewById(R.id.mmup);
		mmtext=(TextView)setTimeDialog.findViewById(R.id.mmtext);
		mmdown=(Button)setTimeDialog.findViewById(R.id.mmdown);
		ssup=(Button)setTimeDialog.findViewById(R.id.ssup);
		sstext=(TextView)setTimeDialog.findViewById(R.id.sstext);
		ssdown=(Button)setTimeDialog.findViewById(R.id.ssdown);
		cancel=(Button)setTimeDialog.findViewById(R.id.cancel);
		set=(Button)setTimeDialog.findViewById(R.id.set);
		// This must come after the findViewById calls, because fillPicker 1 writes into the picker
		// text views. A stored value of 0 or less leaves the previous static values in place.
		long countdownTime = TimerPreference.getLong(activity, "countdownTime", 60000);
		if(countdownTime > 0){
			convertCountdownTime(countdownTime, setTimerTextView, timerDisplay, 1);
		}
		/** Increase hour be 1 */
		hhup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hours have no upper limit, unlike minutes and seconds. For example, 9 becomes 10
				// and shows as "10", and 99 becomes 100 and shows as "100".
				hh++;
				if(hh<10){
					hhFinal="0"+hh;
				}else{
					hhFinal=""+hh;
				}	
				hhtext.setText(hhFinal);
			}
		});
		
		/** Decrease hour be 1 */
		hhdown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(hh>0){
					hh--;
				}
				if(hh<10){
					hhFinal="0"+hh;
				}else{
					hhFinal=""+hh;
				}	
				hhtext.setText(hhFinal);
			}
		});

		/** Increase minute be 1 */
		mmup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Minutes stop at 59 and do not carry into hours. At 59 a press only redraws "59".
				if(mm<59){
					mm++;
				}
				if(mm<10){
					mmFinal="0"+mm;
				}else{
					mmFinal=""+mm;
				}	
				mmtext.setText(mmFinal);
			}
		});

		/** Decrease minute be 1 */
		mmdown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mm>0){
					mm--;
				}
				if(mm<10){
					mmFinal="0"+mm;
				}else{
					mmFinal=""+mm;
				}	
				mmtext.setText(mmFinal);
			}
		});

		/** Increase second be 1 */
		ssup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(ss<59){
					ss++;
				}
				if(ss<10){
					ssFinal="0"+ss;
				}else{
					ssFinal=""+ss;
				}	
				sstext.setText(ssFinal);
			}
		});

		/** Decrease second be 1 */
		ssdown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(ss>0){
					ss--;
				}
				if(ss<10){
					ssFinal="0"+ss;
				}else{
					ssFinal=""+ss;
				}	
				sstext.setText(ssFinal);
			}
		});

		/** This dialog will dismiss on cancel button click */
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTimeDialog.dismiss();
			}
		});

		/** This will set value to textview and store it also */
		set.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only totals above 9000 ms are accepted. Because the counters are whole seconds,
				// 9 s (9000) is rejected and 10 s (10000) is the minimum. The arithmetic is done
				// in long, so large hour counts do not overflow int.
				if(((hh*60*60)+(mm*60)+(ss)) * 1000 > 9000){
					long countdownTime = (((hh*60*60)+(mm*60)+(ss)) * 1000);
					TimerPreference.putLong(activity, "countdownTime", countdownTime);
					// remTime is reset to the full new duration, so the next countdown starts from
					// the chosen time.
					TimerPreference.putLong(activity, "remTime", countdownTime);
					setTimerTextView.setText(hhFinal+":"+mmFinal+":"+ssFinal);
					timerDisplay.setText(hhFinal+":"+mmFinal+":"+ssFinal);
					setTimeDialog.dismiss();
					
				}else{
					Toast.makeText(activity, "Countdown Timer Greater Than 9", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		int width = ScreenDisplay.width(activity);
		int height = ScreenDisplay.height(activity);
		
		Toast.makeText(activity, width+"-"+height, Toast.LENGTH_SHORT).show();
		
		// A 240x320 screen gets 70% of its height and every other screen gets 50%, with the width
		// always 90%. For example, 480x800 gives a 432x400 dialog.
		if(width == 240 & height == 320){
			disHeight=(int) (ScreenDisplay.height(activity)*.7);
			disWidth=(int) (ScreenDisplay.width(activity)*.9);
		}else{
			disHeight=(int) (ScreenDisplay.height(activity)*.5);
			disWidth=(int) (ScreenDisplay.width(activity)*.9);
		}

		/** Set property like width ,height etc */
		setParameters(disWidth,disHeight);
		
		/** This will display this dialog box */
		setTimeDialog.show();
	}

	/**
	 * Must run after the views are looked up in dialog. Every size is a fraction of the dialog
	 * size. For a 432x400 dialog: title 50, button area 250, bottom bar 61, column width 130, step
	 * buttons 64, digit text 73, Cancel/Set 192 wide and 86 high.
	 */
	private static void setParameters(int disWidth,int disHeight){

		/** Set dialog layout width and height */
		setTimeDialog.getWindow().setLayout(disWidth, disHeight);

		/** Set title bar height */
		title.setHeight(disHeight/8);

		/** Set Button Layout height */
		LayoutParams lp = new LayoutParams(disWidth, (int) (disHeight/1.6));
		btnlayout.setLayoutParams(lp);

		/** Set bottom Layout height */
		LayoutParams lp1 = new LayoutParams(disWidth, (int) (disHeight/6.5));
		btmlayout.setLayoutParams(lp1);

		/** Set width of hour, minute, second layout */
		LayoutParams lp2=new LayoutParams((int) (disWidth/3.3),LayoutParams.WRAP_CONTENT);
		// One LayoutParams instance is shared by all three columns, so they always get the same
		// width.
		hourlayout.setLayoutParams(lp2);
		minlayout.setLayoutParams(lp2);
		sslayout.setLayoutParams(lp2);

		/** Set height of hour increase and decrease button and text  */
		hhup.setHeight((int) (disHeight/1.55/4));
		hhtext.setHeight((int) (disHeight/1.55/3.5));
		hhdown.setHeight((int) (disHeight/1.55/4));
		
		/** Set height of min increase and decrease button and text  */
		mmup.setHeight((int) (disHeight/1.55/4));
		mmtext.setHeight((int) (disHeight/1.55/3.5));
		mmdown.setHeight((int) (disHeight/1.55/4));
		
		/** Set height of second increase and decrease button and text  */
		ssup.setHeight((int) (disHeight/1.55/4));
		sstext.setHeight((int) (disHeight/1.55/3.5));
		ssdown.setHeight((int) (disHeight/1.55/4));


		cancel.setWidth((int) (disWidth/2.25));
		cancel.setHeight((int) (disHeight/1.55/3));
		set.setWidth((int) (disWidth/2.25));
		set.setHeight((int) (disHeight/1.55/3));

	}
	
	/**
	 * Splits milliseconds into hh:mm:ss with two-digit minutes and seconds, e.g. 3725000 gives
	 * 01:02:05. With fillPicker == 1 it also fills the picker fields, which must already exist.
	 * The float argument can round very large values.
	 */
	public static void convertCountdownTime(float countdownTime, TextView setTimerTextView, TextView timerDisplay, int fillPicker){
		// Each unit is taken from the full total before any modulo. For example, 45296000 ms gives
		// ss=45296, mm=754 and hh=12, which reduce to 12:34:56. Hours are never reduced, so 100
		// hours shows as "100".
		ss=(long) (((countdownTime/1000)));
		mm=(long) (((countdownTime/1000)/60));
		hh=(long) (((countdownTime/1000)/60)/60);

		ss=ss%60;
		ssFinal=String.valueOf(ss);
		// Zero is handled separately because the padding test below excludes 0. Together the two
		// branches give every seconds value two digits.
		if(ss==0){
			ssFinal="00";
		}

		if((ss<10)&&(ss>0)){
			ssFinal="0"+ssFinal;
		}

		mm=mm%60;
		mmFinal=String.valueOf(mm);
		if(mm==0){
			mmFinal="00";
		}

		if((mm<10)&&(mm>0)){
			mmFinal="0"+mmFinal;
		}

		hhFinal=String.valueOf(hh);
		if(hh==0){
			hhFinal="00";
		}

		if((hh<10)&&(hh>0)){
			hhFinal="0"+hhFinal;
		}
		
		// With fillPicker 1 only the picker fields and timerDisplay are updated, and
		// setTimerTextView is not touched. Any other value writes both labels and leaves the
		// pickers alone, so the dialog views need not exist.
		if(fillPicker == 1){
			sstext.setText(ssFinal);
			mmtext.setText(mmFinal);
			hhtext.setText(hhFinal);
			timerDisplay.setText(hhFinal+":"+mmFinal+":"+ssFinal);
		}else{
			setTimerTextView.setText(hhFinal+":"+mmFinal+":"+ssFinal);
			timerDisplay.setText(hhFinal+":"+mmFinal+":"+ssFinal);
		}
	}
}
