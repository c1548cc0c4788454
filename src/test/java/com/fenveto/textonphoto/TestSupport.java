/*
 * Shared reset that every test's setUp calls first, before any activity is built.
 */
package com.fenveto.textonphoto;

import android.support.v4.content.FileProvider;

import com.zaldavel.createquetes.lib.AppPreferences;

import java.lang.reflect.Field;
import java.util.Map;

import util.DatabaseManager;

/**
 * Robolectric gives each test a new App, but static singletons outlive it: this points the
 * preference and database singletons at the current test's App, clears the ads block and the
 * font sheet's shared list, and makes FileProvider read its roots (the test's own storage
 * folders) again.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        // This database belongs to the previous test's App; it is closed before the singleton is
        // dropped so its connection is not left open.
        if (DatabaseManager.getInstance().database != null) {
            DatabaseManager.getInstance().database.close();
        }
        try {
            clear(AppPreferences.class, "instance");
            clear(DatabaseManager.class, "instance");
            clear(QuoteCache.class, "instance");
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving stale state.
            throw new AssertionError(e);
        }
        // Opened after the clears, so the new DatabaseManager uses the current App.
        DatabaseManager.getInstance().open();
        SplashActivity.adsBlocked = false;
        com.zaldavel.createquetes.dialogs.FontPickerSheet.fontMenus = null;
    }

    /**
     * Only for static fields; on an instance field, set(null, null) throws NullPointerException.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
