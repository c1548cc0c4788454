/*
 * Turns GCM payloads into system notifications. onMessageReceived and GcmBroadcastReceiver both
 * parse the JSON under the "message" key into a Notification. They pass it to the static
 * displayInboxStyleNotification, which picks a tap target from the notification type, wraps it in
 * a PendingIntent and posts it under the notification's own id. On Android O and later it first
 * creates a quiet low-importance channel. The other helpers check whether a package is installed,
 * forward extras as an in-process broadcast, or briefly wake the screen.
 */
package com.fenveto.textonphoto.common.smac;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenveto.textonphoto.R;
import com.fenveto.textonphoto.common.entities.Notification;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GCM messages and shows them as notifications.
 */

public class GcmMessageHandler extends GcmListenerService {

    /**
     * Bundle key for the JSON notification text. GcmBroadcastReceiver reads the same key as a
     * literal string.
     */
    private final String EXTRA_MESSAGE = "message";
    /**
     * Action of the in-process broadcast sent by raiseLocalBroadcast_ReceiveNotification.
     * Receivers must register for this exact string.
     */
    public final static String LocalBroadcast_ReceiveNotification = "LocalBroadcast_ReceiveNotification";
    /**
     * Holds the last message read by onMessageReceived and is overwritten on every call.
     */
    private String msg;


    /**
     * Returns true when PackageManager resolves the package and false when it throws
     * NameNotFoundException. No other exception is caught here.
     */
    public static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Builds the tap intent by type. Type 2 opens notif.getLink(), 3 opens the Play Store page,
     * and 4 does the same unless the package is installed. Any other type launches the package or
     * falls back to its web store page. For example, type 4 with an installed package returns
     * early and posts nothing.
     */
    public static void displayInboxStyleNotification(Context context, Notification notif) {
        Intent intent = new Intent();
        if (notif.getType() == 2) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(notif.getLink()));
        } else if (notif.getType() == 3) {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + notif.getPackageName()));
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + notif.getPackageName()));
            }
        } else if (notif.getType() == 4) {
            try {
                // Nothing to promote if the app is already installed
                if (appInstalledOrNot(notif.getPackageName(), context)) {
                    return;
                } else {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + notif.getPackageName()));
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + notif.getPackageName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher activity
                // or is not installed, and then the web store page is used.
                intent = context.getPackageManager().getLaunchIntentForPackage(notif.getPackageName());
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + notif.getPackageName()));
                }
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + notif.getPackageName()));
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every intent carries the description under notification_message so the opened activity
        // can read it.
        intent.putExtra("notification_message", notif.getDescription());
        // CLEAR_TOP with SINGLE_TOP lets a running instance of the target activity receive the
        // intent instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means notifications whose intents compare equal
        // share one PendingIntent. The newest extras then replace the older ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // PRIORITY_HIGH only governs devices below O; from O onward the channel importance
        // decides.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_forum)
                .setContentText(notif.getDescription())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notif.getDescription()))
                .setTicker(notif.getDescription())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(notif.getTitle());

        mBuilder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);

        android.app.Notification mNotif = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;

            // Creating a channel with an existing id does not change its importance.
            // IMPORTANCE_LOW and these settings therefore take effect only when the channel is
            // first made.
            NotificationChannel mChannel = new NotificationChannel("my_channel_notifi", "LockNotifi", importance);
            // Configure the notification channel.
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            // Only-alert-once keeps a repost under the same id from alerting again. The null sound
            // and empty pattern remove sound and vibration from the builder.
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setChannelId("my_channel_notifi");
            try {
                mBuilder.setSound(null);
                mBuilder.setVibrate(new long[]{}); // please notice blank vibrate
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            mNotificationManager.createNotificationChannel(mChannel);
            mNotif = mBuilder.build();
            // Posting uses notif.getNotificationid(), so a later notification with the same id
            // replaces the earlier one instead of adding a new entry.
            mNotificationManager.notify(notif.getNotificationid(), mNotif);
        } else {
            // Below O the same builder is posted without a channel, so its PRIORITY_HIGH setting
            // applies.
            mNotificationManager.notify(notif.getNotificationid(), mBuilder.build());
        }

    }

    private String getMessageFromJSON(String s) throws JSONException {
        new JSONObject(s);
        return "";
    }

    /**
     * Copies all extras into an intent whose action is LocalBroadcast_ReceiveNotification and
     * sends it only within this process. Any failure is silently dropped.
     */
    private void raiseLocalBroadcast_ReceiveNotification(Bundle extras) {
        try {
            Intent intent = new Intent(LocalBroadcast_ReceiveNotification);
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public GcmMessageHandler() {
        super();
    }

    /**
     * Acquires a full wake lock that also turns the screen on, blocks the calling thread for 1500
     * ms, then releases the lock. An interrupt only cuts the wait short, and the lock is still
     * released.
     */
    private void wakeLockDevice(){
        PowerManager mgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = mgr.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "com.example.notifier");
        wakeLock.acquire();

        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
        }

        wakeLock.release();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            // Nothing happens when data is null. A bad JSON payload or a display failure is
            // printed inside this block, and the message is dropped.
            if (data != null) {
                try {
                    msg = data.getString(EXTRA_MESSAGE);
                    Log.d("MESSAGE", msg);
                    Notification output = new Gson().fromJson(msg, Notification.class);
                    // Passes the application context, which stays valid after this service call
                    // returns.
                    displayInboxStyleNotification(getApplication(), output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }
}
