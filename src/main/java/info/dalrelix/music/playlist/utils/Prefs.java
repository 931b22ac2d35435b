/*
 * Reads and writes single values in the app's default SharedPreferences through static getters and
 * putters. setContext must run before any of them, because each call looks up the preferences from
 * the stored context.
 */
package info.dalrelix.music.playlist.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and small state, in the default shared preferences.
 */
public class Prefs {

    /**
     * Holds the application context, so no activity is kept in a static field.
     */
    private static Context context;

    public static void setContext(Context context) {
        // A null context is ignored and the earlier one is kept.
        if (context != null) {
            Prefs.context = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * Missing keys read as 0, 0L, false or the empty string, so a missing key cannot be told apart
     * from a stored default.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a get right afterwards
     * already sees the new value.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
