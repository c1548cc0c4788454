/*
 * Opens as a spinner, gets the rewarded video from MobileAds and starts loading at once, with this
 * activity as its listener. The load callback shows the video. Each ending path (reward, close or
 * load failure) finishes the screen, so nothing is left behind it.
 */
package com.zaldavel.createquetes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenveto.textonphoto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zaldavel.createquetes.crypto.BackupHelper;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.util.Date;

/**
 * Loads and shows a rewarded video. Watching it to the end turns ads off for AD_FREE_HOURS
 * (EndAds, in the "yyyy/MM/dd HH:mm" form AdsManager.isAdsEnded and GiftChoiceDialog read, and
 * IsEndAds); closing it early or a failed load just closes the screen.
 */
public class RewardedActivity extends AppCompatActivity implements RewardedVideoAdListener {
    public static final String AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    public static final int AD_FREE_HOURS = 24;

    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare progress bar is the whole screen until the video shows or the activity finishes.
        setContentView(new ProgressBar(this));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the video only if the ad reports it is loaded; otherwise nothing is shown here.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Example: AD_FREE_HOURS 24 gives 24*60*60*1000 = 86,400,000 ms after now, so a reward at
        // 09:30 ends ads at 09:30 the next day. The 1000L makes the product a long.
        String end = BackupHelper.formatDate(new Date(System.currentTimeMillis() + AD_FREE_HOURS * 60 * 60 * 1000L), "yyyy/MM/dd HH:mm");
        AppPreferences.getInstance().putString("EndAds", end);
        AppPreferences.getInstance().putBoolean("IsEndAds", true);
        // The toast shows the same end string that was saved.
        Toast.makeText(this, getString(R.string.success_video_des, end), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing without a reward finishes the screen and leaves both preferences as they were.
        finish();
    }
}
