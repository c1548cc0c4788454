package com.fenveto.textonphoto;

import com.zaldavel.createquetes.lib.AppPreferences;

import java.lang.reflect.Field;

import util.DatabaseManager;

/**
 * Robolectric gives each test a new App, but static singletons outlive it: this points the
 * preference and database singletons at the current test's App, and clears the ads block and
 * the font sheet's shared list.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        if (DatabaseManager.getInstance().database != null) {
            DatabaseManager.getInstance().database.close();
        }
        try {
            clear(AppPreferences.class, "instance");
            clear(DatabaseManager.class, "instance");
            clear(QuoteCache.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DatabaseManager.getInstance().open();
        SplashActivity.adsBlocked = false;
        com.zaldavel.createquetes.dialogs.FontPickerSheet.favoriteMenus = null;
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
