// Stand-in for Google Mobile Ads' MobileAds: only getRewardedVideoAdInstance, which, like the
// library, gives one RewardedVideoAd per context (see RewardedVideoAd: nothing is ever filled).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {

    private static final Map<Context, RewardedVideoAd> REWARDED = new WeakHashMap<>();

    private MobileAds() {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = REWARDED.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            REWARDED.put(context, ad);
        }
        return ad;
    }
}
