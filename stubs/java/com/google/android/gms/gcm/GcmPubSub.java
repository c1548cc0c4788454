// Stand-in for Google Play services' GcmPubSub (topic subscriptions): there is no push service
// here. Subscriptions are kept in memory, one list per application, readable with getTopics().
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GcmPubSub {
    private static final Map<Context, GcmPubSub> INSTANCES = new WeakHashMap<>();
    private final List<String> topics = new ArrayList<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (!INSTANCES.containsKey(app)) {
            INSTANCES.put(app, new GcmPubSub());
        }
        return INSTANCES.get(app);
    }

    /**
     * Token and extras are ignored and nothing is sent, so it never throws, unlike the library.
     */
    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }
}
