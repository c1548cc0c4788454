/*
 * Loads typefaces from the app's assets and keeps each one in a static map keyed by asset path, so
 * later requests for the same path reuse the object already loaded.
 */
package com.zaldavel.createquetes.entities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontPath, Context context) {

        Typeface typeface = fontCache.get(fontPath);

        if (typeface == null) {

            try {

                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

            } catch (Exception e) {

                // A failed load returns null and is not cached, so the next call with that path
                // tries the asset again.
                return null;
            }

            fontCache.put(fontPath, typeface);
        }
        return typeface;
    }
}
