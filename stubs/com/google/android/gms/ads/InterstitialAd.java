// Stand-in for the ad service's full-screen ad (Google Mobile Ads): it serves no ad, so nothing
// loads and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Shows nothing here; the real one shows a loaded ad.
     */
    public void show() {
    }
}
