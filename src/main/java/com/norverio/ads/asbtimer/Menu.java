package com.norverio.ads.asbtimer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * The sliding menu of a screen layout; its content holds the Stopwatch and Timer buttons.
 */
public class Menu {
	
	public SlidingDrawer sliding;
	
	/**
	 * Only view is searched; sliding stays null until this runs, or if view lacks slidingDrawer.
	 */
	public void slidingDrawer(Activity activity, ViewGroup view){
		sliding = (SlidingDrawer) view.findViewById(R.id.slidingDrawer);
	}
}
