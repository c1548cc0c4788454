/*
 * Talks to the app-manager server and keeps its replies in AppPreferences. loadAdsConfig uses the
 * stored fetch time and cached JSON to decide whether a new getAdsInfo request is needed. The
 * background task it starts stores the reply, the fetch time and the random-to-ads count that
 * getAdsRandomCount reads later. registerDevice sends this device's identity and push token to the
 * server, and on a successful reply saves the token in the "Token" SharedPreferences so the same
 * token is not sent again. Both requests are GETs run on AsyncTask, and their replies are handled
 * in onPostExecute on the main thread.
 */
package com.fenveto.textonphoto.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.fenveto.textonphoto.common.entities.Device;
import util.JsonHelper;
import com.fenveto.textonphoto.common.entities.ObjectRespon;
import com.fenveto.textonphoto.common.entities.ObjectResponAppManager;
import com.google.gson.Gson;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.crypto.BackupHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class AdsManager {
    /**
     * Reads the random-to-ads count stored from the last successful getAdsInfo reply; 25 is
     * returned when nothing is stored, when the stored value is 0 or negative, or when reading
     * throws.
     */
    public static int getAdsRandomCount() {

        int result = 25;
        try {
            result = AppPreferences.getInstance().getInt("RANDOMTOADSSSS", 25);
            if (result < 1) {
                result = 25;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The app-manager server's base address, the "AppManagerUrl" setting when one is stored.
     */
    private static String getServerUrl() {
        return AppPreferences.getInstance().getStringWithDefault("AppManagerUrl", "https://api.example");
    }

    /**
     * Returns this app's versionCode from the package manager, or -1 if looking up the package
     * fails.
     */
    public static int getVersionCode(Context context){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Builds the fetch task for packageName but does not start it; the caller must call execute().
     */
    private static AsyncTask<Void, Void, String> createAdsInfoTask(final String packageName) {
        return new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... param) {
                InputStream in = null;
                try {
                    URL url = new URL(getServerUrl() + "/SAppManager/getAdsInfo?packageName=" + packageName);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Read timeout is 10 s and connect timeout is 15 s; a timeout throws, is
                    // logged, and the task yields null.
                    connection.setReadTimeout(10000);

                    connection.setConnectTimeout(15000);

                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                    return readStream(in);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on any failure, so onPostExecute receives null and stores nothing.
                return null;
            }

            protected void onPostExecute(String body) {
                try {
                    if (body != null && body.length() > 0) {
                        // The fetch time is stored before parsing, so a reply that fails to parse
                        // or reports status false still resets the time that loadAdsConfig
                        // measures the reload interval from.
                        AppPreferences.getInstance().putLong("LongAds", new Date().getTime());
                        ObjectResponAppManager config = JsonHelper.getInstance().fromJson(body.trim(), ObjectResponAppManager.class);
                        // Only a successful reply replaces the cached JSON and the random-to-ads
                        // count; the stored copy is trimmed the same way as the parsed one.
                        if (config.isStatus()) {
                            AppPreferences.getInstance().putString("AppManager", body.trim());
                            AppPreferences.getInstance().putInt("RANDOMTOADSSSS", config.getObj().getApplication().getRandomToAds());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends only when no token is saved yet or the saved one differs, so repeated calls with the
     * same token do nothing once a registration has succeeded.
     */
    public static void registerDevice(final Context context, final String token) {
        if (getToken(context) == null || !getToken(context).equals(token)) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... param) {
                    InputStream in = null;
                    try {
                        Device device = new Device();
                        // The device code is ANDROID_ID followed by the package name; see
                        // getDeviceCode.
                        device.setDevicecode(AdsManager.getDeviceCode(context));
                        device.setDevicetoken(token);
                        device.setDevicetype(1);
                        device.setIsactive(true);
                        device.setLang(Locale.getDefault().getLanguage());

                        Gson gson = new Gson();
                        String json = gson.toJson(device);
                        // The Gson JSON travels in the query string, so it is URL-encoded as UTF-8
                        // first; for example, braces and quotes become %7B and %22.
                        json = URLEncoder.encode(json, "UTF-8");
                        URL url = new URL(getServerUrl() + "/smac2/insertDevice?data_request=" + json);

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setReadTimeout(10000);

                        connection.setConnectTimeout(15000);

                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();
                        in = connection.getInputStream();
                        return readStream(in);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                protected void onPostExecute(String body) {
                    try {
                        Gson gson = new Gson();
                        // A null body from a failed request makes trim() throw, and the empty
                        // catch drops it. The token then stays unsaved, so the next call with the
                        // same token tries again.
                        ObjectRespon reply = gson.fromJson(body.trim(), ObjectRespon.class);
                        if (reply.isStatus()) {
                            saveToken(token, context);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * With cache false, the request always starts. With cache true, it returns early only when a
     * fetch time and cached JSON both exist and the cached config's reload interval has not yet
     * passed. Any parse error falls through to a fresh request.
     */
    public static void loadAdsConfig(Context context, String packageName, boolean cache) {
        try {
            if (cache) {
                long timeLast = AppPreferences.getInstance().getLong("LongAds", -1);
                if (timeLast != -1) {
                    //load from cache
                    String cachedJson = AppPreferences.getInstance().getStringWithDefault("AppManager", null);
                    if (cachedJson != null) {
                        ObjectResponAppManager config = JsonHelper.getInstance().fromJson(cachedJson, ObjectResponAppManager.class);


                        // The reload interval is in hours and is converted to milliseconds; a
                        // value of 6 gives 6*60*60*1000 = 21,600,000 ms after the LongAds time.
                        long next = timeLast + config.getObj().getApplication().getTimeToReloadConfig() * 60 * 60 * 1000;
                        long now = new Date().getTime();
                        if (next > now) {
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AsyncTask<Void, Void, String> task = createAdsInfoTask(packageName);
            // The fetch runs asynchronously, so this method returns before the reply is stored.
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the token with the current versionCode in the private "Token" file; commit() writes
     * synchronously before it returns.
     */
    protected static void saveToken(String tokenID, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Token", Context.MODE_PRIVATE)
                .edit();
        editor.putString("TokenID", tokenID);
        editor.putInt("Version", AdsManager.getVersionCode(context));
        editor.commit();
    }

    /**
     * Returns null until saveToken has run once.
     */
    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        return prefs.getString("TokenID", null);
    }

    /**
     * Reads every line with the platform default charset and joins the lines without separators,
     * so a multi-line body comes back as one line. On an IOException it returns what was read so
     * far, and closing the reader also closes in.
     */
    private static String readStream(InputStream in) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns true only while the current time is before the date stored under "EndAds" in
     * yyyy/MM/dd HH:mm format, and false when nothing is stored. When reading, parsing or
     * comparing throws, the stored value is removed, so later calls return false.
     */
    public static boolean isAdsEnded() {
        try {
            String string = AppPreferences.getInstance().getString("EndAds");
            if (string == null) {
                return false;
            } else {
                Date date = BackupHelper.parseDate(string, "yyyy/MM/dd HH:mm");
                Date now = new Date();
                return now.before(date);
            }
        } catch (Exception e) {
            AppPreferences.getInstance().remove("EndAds");
            return false;
        }
    }

    /**
     * Joins ANDROID_ID and the package name, so the same device gives a different code for each
     * app.
     */
    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + context.getPackageName();
    }
}
