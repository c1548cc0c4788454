/*
 * Builds files and directories on external storage, and lists asset names. newJpegFile and
 * newTimestampedFile name a file after the current time, inside a directory that ensureDirectory
 * either accepts or replaces with a default. clearCacheDir and newCacheImageFile share one fixed
 * cache folder: the first empties it and the second creates files in it.
 */
package com.zaldavel.createquetes.lib;

import android.content.res.AssetManager;
import android.os.Environment;

import com.fenveto.textonphoto.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {

    public static File newJpegFile(String dirPath) {
        return newTimestampedFile(dirPath, "jpg");
    }

    public static File newTimestampedFile(String dirPath, String extName) {
        // ensureDirectory already creates a non-empty dirPath, so this mkdirs matters only for the
        // default folder it returns when dirPath is null or empty.
        File dir = new File(ensureDirectory(dirPath));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Names have one-second resolution, so two calls in the same second with the same
        // directory and extension return the same path. Hyphens stand in for colons in the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        // The directory "/sdcard/A" with extName "png" gives "/sdcard/A/" followed by the
        // timestamp and ".png".
        return new File(String.format("%s/%s." + extName, dir.getAbsolutePath(), sdf.format(new Date())));
    }

    public static List<String> listAssets(String folder, boolean withFolderPrefix) throws IOException {

        List<String> names = new ArrayList<>();

        AssetManager assetManager = App.getAppContext().getAssets();

        String files[] = assetManager.list(folder);
        for (int i = 0; i < files.length; i++) {
            // Robolectric also lists the files of subfolders ("vi/a.ttf"), which a device does not.
            if (files[i].contains("/")) {
                continue;
            }
            StringBuffer fullName = new StringBuffer();

            // With the prefix, folder "fonts" and file "a.ttf" give "fonts/a.ttf"; without it, the
            // result is just "a.ttf".
            if (withFolderPrefix) {
                fullName.append(folder);
                fullName.append("/");
            }
            fullName.append(files[i]);

            names.add(fullName.toString());
        }
        return names;
    }

    public static void clearCacheDir() {

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = String.format("%s/%s/cache", sdcard, "AwesomeSticker");

        File folder = new File(dirPath);
        if (folder.isDirectory()) {
            // Only the direct children are deleted. File.delete fails on a non-empty subfolder,
            // and then the final folder delete fails as well, with no sign of it, because both
            // return values are ignored.
            File[] files = folder.listFiles();

            for (File f : files) {

                f.delete();
            }

            folder.delete();
        }
    }

    public static File newCacheImageFile() {

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = String.format("%s/%s/cache", sdcard, "AwesomeSticker");
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Named by milliseconds since the epoch, inside the same cache folder that clearCacheDir
        // empties.
        return new File(String.format("%s/%s.jpg", dir.getAbsolutePath(), System.currentTimeMillis()));
    }

    public static String ensureDirectory(String dir) {
        try {
            // A null or empty dir, or an exception while creating it, leads to the default path
            // below. A non-empty dir is returned as given even if mkdirs fails.
            if (dir != null && dir.length() > 0) {
                File outputDir = new File(dir);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                return dir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default path ends with a slash and is not created here; callers such as
        // newTimestampedFile create it.
        return String.format("%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), "AddTextToImage");
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getAppStorageDir() {
        // When storage is not mounted, the data directory is returned and no app folder is
        // created.
        if (!isExternalStorageMounted()) {
            return Environment.getDataDirectory();
        }
        File file = new File(getExternalStoragePath() + "/ZaldaVel/");
        if (!file.exists()) {
            // mkdir creates only the last path level and its result is not checked, so the
            // returned File may not exist.
            file.mkdir();
        }
        return file;
    }
}
