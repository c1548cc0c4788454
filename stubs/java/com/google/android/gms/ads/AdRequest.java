// Stand-in for Google Mobile Ads' AdRequest: no ad network here. A request only carries the test
// device ids its builder was given; AdView.loadAd records it and never fills an ad by itself.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequest {

    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
    }

    /** The test device ids given to the builder, in order. */
    public List<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
