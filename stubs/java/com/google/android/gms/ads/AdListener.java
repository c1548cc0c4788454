// Stand-in for Google Mobile Ads' AdListener: no ad network here. AdView calls these callbacks only
// when a test makes it report a load or a click (AdView.reportLoaded / reportClicked).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
