// Stand-in for Google Play services' GcmListenerService: there is no push service here. A start
// intent is handed to onMessageReceived at once, with its "from" extra as the sender and its
// extras as the data (what GcmBroadcastReceiver forwards); tests may also call
// onMessageReceived directly. Nothing binds to it.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String from = data.getString("from");
                data.remove("from");
                // Called on the main thread here, unlike the library, which calls
                // onMessageReceived on a background thread.
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
