// Stand-in for Google Mobile Ads' interstitial (not served); see MobileAds. Shown, it is closed at
// once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Offline loads stay silent here: no failure callback reaches the listener, and the ad unit ID is
 * ignored.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.load(context);
        if (loaded) {
            MobileAds.later(() -> {
                Log.i("Ads", "interstitial loaded");
                listener.onAdLoaded();
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "interstitial shown");
            MobileAds.later(() -> listener.onAdClosed());
        }
    }
}
