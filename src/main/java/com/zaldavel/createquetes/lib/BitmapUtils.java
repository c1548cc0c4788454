/*
 * Bitmap helpers that invert colors, mirror an image, and save it as a PNG. invertColors and
 * flipBitmap each build a new Bitmap and leave their input untouched. saveBitmapToFile can give up
 * the requested file and switch to one from NotificationHelper, so callers must use the File it
 * returns rather than the one they passed in.
 */
package com.zaldavel.createquetes.lib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap invertColors(Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Two int buffers with one entry per pixel, so a 1000 by 1000 bitmap needs about 8 MB of
        // arrays on top of the bitmaps themselves.
        int[] oldPx = new int[width * height];
        int[] newPx = new int[width * height];

        bitmap.getPixels(oldPx, 0, width, 0, 0, width, height);

        for (int i = 0; i < oldPx.length; i++) {
            // Alpha is kept and each color channel becomes 255 minus itself, so the ARGB pixel
            // (255, 10, 200, 0) turns into (255, 245, 55, 255).
            int alpha = Color.alpha(oldPx[i]);
            int red = 255 - Color.red(oldPx[i]);
            int green = 255 - Color.green(oldPx[i]);
            int blue = 255 - Color.blue(oldPx[i]);
            newPx[i] = Color.argb(alpha, red, green, blue);
        }

        // The result is always ARGB_8888, whatever config the source bitmap had.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(newPx, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        // Type 1 negates y to flip top to bottom, type 2 negates x to flip left to right, and any
        // other type returns null without creating a bitmap.
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        // The true flag turns on filtering when the matrix transforms the pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Writes PNG; the quality value 100 has no effect for this lossless format. If createNewFile
     * fails with "Permission denied", the stored save path is cleared and a new file from
     * getSavedFile is used instead. Other IO errors, and a bitmap that could not be written, are
     * thrown; the stream is closed either way.
     */
    public static File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream;
        try {
            try {
                file.createNewFile();
            } catch (Exception exception) {
                exception.printStackTrace();
                if (exception.getMessage().equalsIgnoreCase("Permission denied")) {

                    // The saved-folder setting is cleared first, so getSavedFile reads null and
                    // FileUtils.ensureDirectory falls back to its default folder.
                    AppPreferences.getInstance().remove("URL_SAVED");

                    file = NotificationHelper.getSavedFile();
                    file.createNewFile();
                }
            }
            // Also reached when createNewFile failed for another reason, since that branch only
            // logs the error. FileOutputStream then creates or truncates the file itself.
            outputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)) {
                throw new IOException("Could not write " + file);
            }
            bufferedOutputStream.flush();
            // Closing the buffered stream also closes outputStream, so the second close in finally
            // then does nothing. The finally block matters on the paths where compress fails or an
            // exception is thrown.
            bufferedOutputStream.close();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return file;
    }
}
