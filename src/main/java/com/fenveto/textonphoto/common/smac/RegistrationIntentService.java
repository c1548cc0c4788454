/*
 * Obtains a GCM registration token on an IntentService worker thread, reports it through
 * AdsManager.registerDevice, then subscribes it to each topic in TOPICS. These steps run in that
 * order. Any exception is logged and ends the attempt, so a failed report also skips subscription,
 * and nothing retries here.
 */
package com.fenveto.textonphoto.common.smac;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.common.entities.Const;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry becomes a "/topics/" path, so with only "global" the token joins /topics/global.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    private void sendRegistrationToServer(Context ctx, String token) {
        AdsManager.registerDevice(ctx, token);
    }

    /**
     * Subscribes topics one at a time with no extras. An IOException on one topic stops the loop
     * and reaches the catch in onHandleIntent.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which onHandleIntent allows because it runs on a
            // worker thread rather than the main thread.
            String token = instanceID.getToken(Const.PROJECT_NUMBER, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(this.getApplicationContext(), token);

            subscribeTopics(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
