package com.norverio.ads.asbtimer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
	
	/**
	 * Loads the banner only when mobile or wifi is connected; otherwise the view keeps the
	 * visibility set in the layout.
	 */
	public static void onResumeAd(Activity activity,int res){//load banner add when mobile or wifi network is connected
		
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//network info is null on devices without that network type
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
			    || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			
			AdView adView = (AdView) activity.findViewById(res);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        
	        adView.setVisibility(View.VISIBLE);
	        adView.loadAd(adRequest);
		}
	}
	
	/**
	 * Each call builds a new interstitial and shows it as soon as it loads, so every layout switch
	 * asks for another ad.
	 */
	public static void onCreateAd(Activity activity){//load intrestial add and show it once loaded
		
		final InterstitialAd interstitial = new InterstitialAd(activity);
		
		interstitial.setAdUnitId(activity.getString(R.string.mobidinterstitial));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		
		//intrestial add load method
		interstitial.loadAd(interstitialRequest);
		// The listener is set after loadAd, so show() only runs for a load that completes after
		// this point.
		interstitial.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded() 
					{
						//intrestial add show method
						interstitial.show();
			        }
				}
		);
	}
}
