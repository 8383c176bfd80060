// Stand-in for Google Mobile Ads (not served): no ad network here. An ad "loads" whenever the
// phone has a network connection, and its listener hears the answer later on the main looper, as
// a real network answers later.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** What a load gets: an ad while the phone is online, no fill while it is offline. */
    public static boolean load(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Runs an ad's answer later on the main looper. */
    public static void later(Runnable answer) {
        main.post(answer);
    }
}
