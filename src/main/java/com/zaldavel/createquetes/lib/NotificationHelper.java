/*
 * After an image is saved, posts a notification that shows the picture, opens the file in a viewer
 * when tapped, and offers a Share action, then asks the media scanner to index the file. The
 * saved-folder helpers at the end read the URL_SAVED preference and pass it to FileUtils, which
 * uses a default folder when the preference is unset.
 */
package com.zaldavel.createquetes.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;

import com.fenveto.textonphoto.MainActivityv2;
import com.fenveto.textonphoto.R;

import java.io.File;
import java.util.Random;

public class NotificationHelper {

    public static Uri showSavedImageNotification(Activity activity, Bitmap bitmap, String filePath, String fileName) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                .setAutoCancel(true)
                .setContentTitle(activity.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(activity.getString(R.string.saved) + ": " + getSavedDirectory() + fileName);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        bigPictureStyle.setBigContentTitle(activity.getString(R.string.app_name));
        builder.setStyle(bigPictureStyle);


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        File file = new File(filePath);
        Uri fileUri = Uri.fromFile(file);
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths, and this
        // call runs on every API level.
        Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(fileUri, "image/*");
        } else {
            intent.setDataAndType(contentUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        stackBuilder.addParentStack(MainActivityv2.class);
        stackBuilder.addNextIntent(intent);
        // The view intent's data differs for each file, so each file gets its own pending intent;
        // saving the same file again cancels the earlier one and replaces it.
        builder.setContentIntent(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());

        // Chooser intents all match each other, so a request code per file keeps each
        // notification's Share on its own image.
        builder.addAction(R.drawable.ic_savexshare_share_pressed, "Share", PendingIntent.getActivity(activity, filePath.hashCode(), Intent.createChooser(shareIntent, "Share image"), PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel. Creating a channel with an ID that already
        // exists keeps the existing channel, so repeating this on every save adds no new channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_notifi", "LockNotifi", NotificationManager.IMPORTANCE_LOW);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            builder.setOnlyAlertOnce(true);
            builder.setChannelId("my_channel_notifi");
            try {
                builder.setSound(null);
                long[] empty = {};
                builder.setVibrate(empty);
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = builder.build();
            Random random = new Random();
            // A random ID below 1000 lets several saved-image notifications stand side by side;
            // two saves that draw the same ID replace each other.
            notificationManager.notify(random.nextInt(1000), notification);
        } else {
            Random random = new Random();
            notificationManager.notify(random.nextInt(1000), builder.build());
        }

        // Both forms of the URI are broadcast to the media scanner, the content URI first.
        scanMediaFile(contentUri, activity);
        scanMediaFile(fileUri, activity);

        // The same content URI that was placed in the share intent.
        return contentUri;
    }

    private static void scanMediaFile(Uri uri, Activity activity) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        activity.sendBroadcast(scanIntent);
    }

    public static File getSavedFile() {
        String path = AppPreferences.getInstance().getString("URL_SAVED");
        // With no folder saved, FileUtils uses its default folder; the file name is the current
        // time with a .jpg extension.
        return FileUtils.newJpegFile(path);
    }

    public static File getSavedPngFile() {
        String path = AppPreferences.getInstance().getString("URL_SAVED");
        return FileUtils.newTimestampedFile(path, "png");
    }

    public static String getSavedDirectory() {
        String path = AppPreferences.getInstance().getString("URL_SAVED");
        // Returns the stored folder as given when it is non-empty, otherwise the default path with
        // a trailing slash.
        return FileUtils.ensureDirectory(path);
    }
}
