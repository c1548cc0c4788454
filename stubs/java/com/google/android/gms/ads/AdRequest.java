// Stand-in for Google Mobile Ads' AdRequest: no ad network here. A request carries nothing;
// AdView.loadAd records it and never fills an ad by itself.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored; the library marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
