/*
 * Wraps the app's main preference file with one-call getters and setters that open the file by
 * name and write asynchronously.
 */
package app.carrier.util;

import android.content.Context;

/**
 * Reads and writes single values of sim_config.pref, each write applied on its own.
 */
public abstract class PreferenceHelper {

    public static final String PREFS = "sim_config.pref";

    /** Integer.MAX_VALUE when the key is absent. */
    public static int getInt(Context context, String key) {
        // A read of esim_sub_id before any write therefore yields Integer.MAX_VALUE, the same
        // value the worker input uses for an absent sub id.
        return context.getSharedPreferences(PREFS, 0).getInt(key, Integer.MAX_VALUE);
    }

    /**
     * The value comes first here, unlike putBoolean and putString; apply() returns before the disk
     * write, so later reads see the value at once.
     */
    public static void putInt(int value, Context context, String key) {
        context.getSharedPreferences(PREFS, 0).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, 0).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, 0).edit().putString(key, value).apply();
    }
}
