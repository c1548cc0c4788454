// Stand-in for Google Mobile Ads' InterstitialAd: no ad network here, so loadAd only records the
// request and no ad is ever filled by itself. A test makes the requested ad arrive with
// reportLoaded(); show() then uses it up and marks it shown (isShown).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdRequest lastRequest;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    /** The ad unit is not used: nothing is fetched. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Records the request. Nothing is fetched: the ad stays unfilled until reportLoaded(). */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed, unlike the library, which opens the ad full screen; here a loaded ad
     * is only marked shown.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            shown = true;
        }
    }

    /** For tests: the requested ad arrives. Returns false (and does nothing) when none was requested. */
    public boolean reportLoaded() {
        if (lastRequest == null) {
            return false;
        }
        lastRequest = null;
        loaded = true;
        return true;
    }

    /** Whether an ad has been shown. */
    public boolean isShown() {
        return shown;
    }
}
