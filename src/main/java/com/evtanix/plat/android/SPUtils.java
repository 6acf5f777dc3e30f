/*
 * Each method opens the named private preferences file and reads or writes one key. Writes go
 * through apply, so later reads see them at once while the disk write happens in the background.
 */
package com.evtanix.plat.android;

import android.content.Context;

/**
 * Reads and writes single values in the SharedPreferences file of the given name.
 */
public class SPUtils {

    public static String getStringSPValue(Context context, String name, String key) {
        // A missing key reads as "", so an absent value and a saved empty string look the same.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveStringSPValue(Context context, String name, String key, String value) {
        // Returns before the disk write finishes, so a value saved just before the process dies
        // may not persist.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBooleanSPValue(Context context, String name, String key, boolean defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void saveBooleanSPValue(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
