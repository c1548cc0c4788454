// Stand-in for Google Mobile Ads' RewardedVideoAd: no ad network here, so loadAd only records the
// request; no video is ever filled, played or rewarded by itself. A test reports what the network
// and the viewer would do: reportLoaded, reportFailedToLoad, then, once shown, reportRewarded and
// reportClosed, each calling the listener.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean requested;
    private boolean loaded;
    private boolean showing;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Records the request. Nothing is fetched: the video stays unfilled until reportLoaded(). */
    public void loadAd(String adUnitId, AdRequest request) {
        // Only a flag is set; the ad unit and request are ignored.
        requested = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing plays, unlike the library, which opens the video full screen and calls
     * onRewardedVideoAdOpened; a loaded video is only marked showing.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            showing = true;
        }
    }

    /** For tests: the requested video arrives. Returns false when none was requested. */
    public boolean reportLoaded() {
        if (!requested) {
            return false;
        }
        requested = false;
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
        return true;
    }

    /** For tests: the request gets no video. Returns false when none was requested. */
    public boolean reportFailedToLoad(int errorCode) {
        if (!requested) {
            return false;
        }
        requested = false;
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
        }
        return true;
    }

    /** For tests: the shown video was watched to its end. Returns false when none is showing. */
    public boolean reportRewarded() {
        if (!showing) {
            return false;
        }
        if (listener != null) {
            listener.onRewarded(new RewardItem());
        }
        return true;
    }

    /** For tests: the viewer closes the shown video. Returns false when none is showing. */
    public boolean reportClosed() {
        if (!showing) {
            return false;
        }
        showing = false;
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
        return true;
    }
}
