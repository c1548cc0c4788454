/*
 * Routes incoming GCM broadcasts to notification display. On Android O and later it parses the
 * "message" extra and shows the notification right here. Older versions hand the intent to
 * GcmMessageHandler as a wakeful service instead. After either path, the static listener, if one
 * is set, is told about the intent.
 */
package com.fenveto.textonphoto.common.smac;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fenveto.textonphoto.common.entities.Notification;
import com.google.gson.Gson;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Static and shared across the process. Only one listener is held, and setting a new one
     * replaces the old.
     */
    public static GcmBroadcastReceiverListerner listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception here, such as absent extras or a null parse result reaching the display
        // code, is printed and also skips the listener call below.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String data = intent.getExtras().getString("message");
                GcmMessageHandler.displayInboxStyleNotification(context, new Gson().fromJson(data, Notification.class));
            } else {
                // The component is set explicitly so the wakeful start reaches GcmMessageHandler
                // inside this app's own package.
                ComponentName gcmComponentName = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
                startWakefulService(context, intent.setComponent(gcmComponentName));
            }
            if (listener != null)
                listener.onReceiveNotification(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface GcmBroadcastReceiverListerner {
        void onReceiveNotification(Intent intent);
    }
}
