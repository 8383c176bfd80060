// Stand-in for Google Mobile Ads' reward video (not served); see MobileAds. Shown, it plays to its
// end at once and grants its reward.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Failed loads always report no fill.
 */
public class RewardedVideoAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = MobileAds.load(context);
        MobileAds.later(() -> {
            if (loaded) {
                Log.i("Ads", "reward video loaded");
                listener.onRewardedVideoAdLoaded();
            } else {
                Log.i("Ads", "reward video failed to load");
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "reward video shown");
        // All five callbacks run back to back in one posted task; real playback spreads them over
        // the video.
        MobileAds.later(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
        });
    }
}
