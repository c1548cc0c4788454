/*
 * Opens the Facebook share dialog for one bitmap, with a fixed hashtag. Each call builds a new
 * ShareDialog and keeps it in the field, replacing the previous one.
 */
package com.zaldavel.createquetes.lib;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

    ShareDialog shareDialog;

    public void shareBitmap(Activity activity, Bitmap bitmap) {

        shareDialog = new ShareDialog(activity);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#textonphoto")
                        .build())
                .build();
        shareDialog.show(content);
    }
}
