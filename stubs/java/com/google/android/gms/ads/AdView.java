// Stand-in for Google Mobile Ads' AdView: no ad network here, so loadAd only records the request
// and never fills an ad by itself. A test makes the banner report a load with reportLoaded() (a
// plain "Test ad" strip is then shown) and a click with reportClicked().
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Records the request. Nothing is fetched: the ad stays unfilled until reportLoaded(). */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    /** The last request given to loadAd, or null when no ad was requested. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * For tests: the requested ad arrives, shown as a plain "Test ad" strip, and onAdLoaded is
     * called. Returns false when no ad was requested.
     */
    public boolean reportLoaded() {
        if (lastRequest == null) {
            return false;
        }
        TextView strip = new TextView(getContext());
        strip.setText("Test ad");
        strip.setGravity(Gravity.CENTER);
        strip.setBackgroundColor(Color.LTGRAY);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        return true;
    }

    /** For tests: the user taps the shown ad. */
    public void reportClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
