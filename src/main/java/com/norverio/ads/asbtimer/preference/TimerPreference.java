package com.norverio.ads.asbtimer.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the timer state (screen, buttons, saved times, alarm tone) in the app's shared preferences,
 * so it survives the activity and is shared with the services.
 */
public class TimerPreference {
	
	private static SharedPreferences preferences(Context context){
		// Activity and services all read this one file, so a renamed key loses the state saved
		// under it.
		return context.getSharedPreferences("TimerPreference", Context.MODE_PRIVATE);
	}
	
	public static int getInt(Context context, String key, int defaultValue){
		return preferences(context).getInt(key, defaultValue);
	}
	
	public static void putInt(Context context, String key, int value){
		// commit writes the value before returning, unlike apply; every put here does so.
		preferences(context).edit().putInt(key, value).commit();
	}
	
	public static long getLong(Context context, String key, long defaultValue){
		return preferences(context).getLong(key, defaultValue);
	}
	
	public static void putLong(Context context, String key, long value){
		preferences(context).edit().putLong(key, value).commit();
	}
	
	public static String getString(Context context, String key, String defaultValue){
		return preferences(context).getString(key, defaultValue);
	}
	
	public static void putString(Context context, String key, String value){
		preferences(context).edit().putString(key, value).commit();
	}
}
