/*
 * Pulls incremental data changes from a remote server and applies them to the local database.
 * syncData starts a background thread that reads the last sync marker from AppPreferences and
 * requests everything changed since then. It decodes the doubly encoded JSON response and splits
 * quotes, assets and config entries into inserts and deletes by edit mode. All writes happen in
 * one database transaction. The marker returned by the server is stored only after that
 * transaction is marked successful, so the next sync asks only for newer changes.
 */
package com.fenveto.textonphoto.sync;

import util.DatabaseManager;
import util.JsonHelper;

import com.fenveto.textonphoto.db.AppConfigDB;
import com.fenveto.textonphoto.db.AssetDB;
import com.fenveto.textonphoto.db.QuotesDB;
import com.fenveto.textonphoto.model.AppConfig;
import com.fenveto.textonphoto.model.Asset;
import com.fenveto.textonphoto.model.Quotes;
import com.fenveto.textonphoto.model.SyncGetBlogResponse;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncManager {

    /**
     * Created when the class loads, so getInstance returns this object without building a new one.
     */
    private static SyncManager instance = new SyncManager();

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Reads the whole stream line by line and joins the lines with no separator, so line breaks
     * are dropped; that does not matter for JSON, where newlines between tokens carry no meaning.
     * On an IOException it prints the trace and returns whatever was read so far, which may be an
     * empty string. Closing the reader also closes the wrapped stream.
     */
    private static String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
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
     * Both callbacks are invoked from the sync thread, not the caller's thread. count is the
     * number of quotes passed to insert; it leaves out deletions, assets and config entries.
     */
    public interface SyncListener {
        void onSyncFailed();

        void onSyncSucceeded(int count);
    }

    /**
     * Returns at once; all network and database work runs on a new thread created for each call.
     */
    public void syncData(final SyncListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection urlConnection = null;
                InputStream is = null;
                try {
                    // This key holds the last-date string the server returned on the previous
                    // successful sync; null means no sync has completed yet.
                    String lastDate = AppPreferences.getInstance().getString("LastSync_Data");
                    if (lastDate == null) {
                        // No previous sync: fetch everything since 2016
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, 2016);
                        // The fallback uses the same pattern as JsonHelper.DATE_FORMAT, so it has
                        // the same shape as a stored marker.
                        SimpleDateFormat df = new SimpleDateFormat(JsonHelper.DATE_FORMAT);
                        lastDate = df.format(cal.getTime());
                    }
                    // The date goes straight into the URL path, and only spaces are escaped: "A B"
                    // becomes "A%20B", while every other character is sent unchanged.
                    lastDate = lastDate.replace(" ", "%20");
                    // The base URL comes from the "QuoteServerUrl" preference, with a built-in
                    // default; the request path is the base URL plus "/getdata/" plus the escaped
                    // date.
                    url = new URL(AppPreferences.getInstance().getStringWithDefault("QuoteServerUrl", "http://203.0.113.10:8012")
                            + "/getdata/" + lastDate);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Timeouts are in milliseconds: 15 s to connect and 10 s between reads. A
                    // timeout throws, and the outer catch reports the failure.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    is = urlConnection.getInputStream();
                    // HTTP error statuses make getInputStream throw before this point, which also
                    // ends in the outer catch.
                    String json = readStream(is);
                    boolean isTransaction = false;
                    int count = 0;
                    try {
                        // The response body is a JSON-encoded string holding the actual JSON
                        json = JsonHelper.getInstance().fromJson(json, String.class);
                        SyncGetBlogResponse response = JsonHelper.getInstance().fromJson(json, SyncGetBlogResponse.class);
                        // A missing or empty last date counts as a failure and nothing is written,
                        // because there would be no marker to save for the next sync.
                        if (response != null && response.getLastDate() != null && response.getLastDate().length() > 0) {
                            DatabaseManager.getInstance().open();
                            DatabaseManager.getInstance().database.beginTransaction();
                            // This flag is set right after beginTransaction, so the finally block
                            // ends a transaction only when one was actually begun.
                            isTransaction = true;

                            List<Quotes> listQuotes = new ArrayList<>();
                            List<Quotes> listRemovedQuotes = new ArrayList<>();

                            List<Asset> listAsset = new ArrayList<>();
                            List<Asset> listRemovedAsset = new ArrayList<>();

                            List<AppConfig> listAppConfig = new ArrayList<>();
                            List<AppConfig> listRemovedAppConfig = new ArrayList<>();

                            // Edit mode 3 marks records to delete; everything else is inserted
                            if (response.getListQuotes() != null) {
                                // A null list in the response is skipped, so a response may carry
                                // changes for only some record types.
                                for (Quotes item : response.getListQuotes()) {
                                    if (item.getEditMode() != 3) {
                                        listQuotes.add(item);
                                    } else {
                                        listRemovedQuotes.add(item);
                                    }
                                }
                            }
                            if (response.getListAsset() != null) {
                                for (Asset item : response.getListAsset()) {
                                    if (item.getEditMode() != 3) {
                                        listAsset.add(item);
                                    } else {
                                        listRemovedAsset.add(item);
                                    }
                                }
                            }
                            if (response.getListAppConfig() != null) {
                                for (AppConfig item : response.getListAppConfig()) {
                                    if (item.getEditMode() != 3) {
                                        listAppConfig.add(item);
                                    } else {
                                        listRemovedAppConfig.add(item);
                                    }
                                }
                            }
                            // Example: five quotes, two of them with edit mode 3, give a count of
                            // 3.
                            count = listQuotes.size();
                            // For each table, inserts run before deletes, all inside one
                            // transaction. If any of these calls throws, setTransactionSuccessful
                            // is skipped and endTransaction rolls back every change.
                            QuotesDB.getInstance().insert(listQuotes);
                            QuotesDB.getInstance().delete(listRemovedQuotes);

                            AssetDB.getInstance().insert(listAsset);
                            AssetDB.getInstance().delete(listRemovedAsset);

                            AppConfigDB.getInstance().insert(listAppConfig);
                            AppConfigDB.getInstance().delete(listRemovedAppConfig);

                            DatabaseManager.getInstance().database.setTransactionSuccessful();
                            // The marker is saved after the transaction is marked successful and
                            // before endTransaction runs in the finally block.
                            AppPreferences.getInstance().putString("LastSync_Data", response.getLastDate());
                            listener.onSyncSucceeded(count);
                        } else {
                            listener.onSyncFailed();
                        }
                    } catch (Exception e) {
                        // Parse and database errors are reported here and not rethrown, so the
                        // outer catch does not see them.
                        listener.onSyncFailed();
                        e.printStackTrace();
                    } finally {
                        if (isTransaction) {
                            DatabaseManager.getInstance().database.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onSyncFailed();
                } finally {
                    // The null checks let this cleanup run on every path, including failures that
                    // happen before the stream or the connection was opened.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
}
