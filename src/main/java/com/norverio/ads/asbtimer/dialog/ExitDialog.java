/*
 * Shows a Yes/No box over the given activity and returns at once; the answer arrives later on the
 * two click listeners, so callers cannot wait on it.
 */
package com.norverio.ads.asbtimer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to leave the app; Yes finishes the activity, No keeps it.
 */
public class ExitDialog {
	
	public static void showExitDialog(final Activity activity){
		
		AlertDialog.Builder dia=new AlertDialog.Builder(activity);
		dia.setTitle("Exit");
		dia.setMessage("Do you want to exit?");
		dia.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The box is dismissed before the activity finishes, so it is not left attached to
				// a window being torn down.
				dialog.dismiss();
				activity.finish();
			}
		});
		dia.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dia.show();
	}
}
