// Stand-in for Google Play services' GcmPubSub (topic subscriptions): there is no push service
// here. Subscriptions are kept in memory, one set per application, and can be read back with
// getTopics() / getToken(topic).
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GcmPubSub {

    private static final Map<Context, GcmPubSub> INSTANCES = new WeakHashMap<>();

    private final Map<String, String> tokensByTopic = new LinkedHashMap<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GcmPubSub instance = INSTANCES.get(app);
        if (instance == null) {
            instance = new GcmPubSub();
            INSTANCES.put(app, instance);
        }
        return instance;
    }

    /** Records that token is subscribed to topic ("/topics/name"); extras are ignored. */
    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Invalid token: " + token);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        tokensByTopic.put(topic, token);
    }

    /** The subscribed topics, in the order they were first subscribed. */
    public synchronized List<String> getTopics() {
        return new ArrayList<>(tokensByTopic.keySet());
    }

    /** The token last subscribed to topic, or null. */
    public synchronized String getToken(String topic) {
        return tokensByTopic.get(topic);
    }
}
