/*
 * Wraps one private SharedPreferences file. getInstance lazily creates one shared instance and
 * hands it out on every later call. Reads return typed values with defaults. Every write or remove
 * commits synchronously, so the value is on disk when the call returns. The constructor calls
 * App.getAppContext, so that context must already be available the first time getInstance runs.
 */
package com.zaldavel.createquetes.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenveto.textonphoto.App;

public class AppPreferences {

    private static AppPreferences instance;

    private final String prefsName = "BatteryNotification";

    private final SharedPreferences prefs;
    /**
     * One Editor is reused for every write, and each write commits on its own.
     */
    private final SharedPreferences.Editor editor;

    public AppPreferences() {
        this.prefs = App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public static AppPreferences getInstance() {
        // The lock is on the class, so two threads making the first call at the same moment still
        // end up sharing one instance.
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences();
            }
            return instance;
        }
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public String getStringWithDefault(String key, String defaultValue) {

        return prefs.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {

        // A null key is ignored, and nothing is written.
        if (key == null) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean getBooleanFlag(String key, boolean defaultFlag) {

        return prefs.getBoolean(key, defaultFlag);
    }

    /**
     * The int default is widened to long, so a default of 5 returns 5L when the key is absent.
     */
    public long getLong(String key, int defaultValue) {

        return prefs.getLong(key, defaultValue);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void putString(String key, String value) {

        if (key == null) {
            return;
        }

        // A null value removes the key and then puts null under the same commit. SharedPreferences
        // treats a null string put as a removal, so getString later returns its default.
        if (value == null)
            editor.remove(key);
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {

        if (key == null) {
            return;
        }

        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {

        if (key == null) {
            return;
        }

        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
