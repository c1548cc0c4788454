// Stand-in for Google Mobile Ads' AdView: no ad network here, so loadAd only records the request
// and never fills an ad by itself. A test makes the banner report a load with reportLoaded() (a
// plain "Test ad" strip is then shown) and a click with reportClicked() or a click on that strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean adLoaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Records the request. Nothing is fetched: the ad stays unfilled until reportLoaded(). */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        lastRequest = request;
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        adLoaded = false;
        removeAllViews();
    }

    /** The last request given to loadAd, or null when no ad was requested. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * For tests: the requested ad arrives. Shows a plain "Test ad" strip and calls
     * onAdLoaded. Returns false (and does nothing) when no ad was requested or the view was
     * destroyed.
     */
    public boolean reportLoaded() {
        if (destroyed || lastRequest == null) {
            return false;
        }
        if (!adLoaded) {
            adLoaded = true;
            addView(makeAdStrip(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        return true;
    }

    /**
     * For tests: the user taps the shown ad. Calls onAdClicked. Returns false (and does nothing)
     * when no ad has loaded or the view was destroyed.
     */
    public boolean reportClicked() {
        if (destroyed || !adLoaded) {
            return false;
        }
        if (adListener != null) {
            adListener.onAdClicked();
        }
        return true;
    }

    private View makeAdStrip() {
        TextView strip = new TextView(getContext());
        strip.setText("Test ad");
        strip.setGravity(Gravity.CENTER);
        strip.setTextColor(Color.DKGRAY);
        strip.setBackgroundColor(Color.LTGRAY);
        strip.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        strip.setOnClickListener(v -> reportClicked());
        return strip;
    }
}
