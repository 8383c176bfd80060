// Stand-in for Google Mobile Ads' reward (not served); see MobileAds.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
