// Stand-in for Google Mobile Ads' RewardedVideoAdListener: the callbacks RewardedVideoAd (a
// stand-in that never fills or rewards by itself) makes when a test reports them.
package com.google.android.gms.ads.reward;

/**
 * The library's interface also has onRewardedVideoAdOpened, onRewardedVideoStarted and
 * onRewardedVideoAdLeftApplication.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
