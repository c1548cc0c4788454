/*
 * Reads one key from a JSONObject with a fixed fallback: null for strings and zero for numbers. A
 * missing key and a value that cannot be converted both produce the fallback, because the
 * JSONException is swallowed.
 */
package com.zaldavel.createquetes.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getStringOrNull(JSONObject obj, String key) {
        String value = null;
        if (obj.has(key)) {
            try {
                value = obj.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public static double getDoubleOrZero(JSONObject obj, String key) {
        double value = 0.0d;
        if (obj.has(key)) {
            try {
                value = obj.getDouble(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    public static int getIntOrZero(JSONObject obj, String key) {
        int value = 0;
        if (obj.has(key)) {
            try {
                // getInt truncates a double, so 3.9 gives 3, and it also parses numeric strings
                // such as "12".
                value = obj.getInt(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }
}
