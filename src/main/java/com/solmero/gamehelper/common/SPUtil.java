/*
 * Stores strings and longs in one private SharedPreferences file, opened again on every call. The
 * config controller tests read the saved remote reply under the key "config" and its save time
 * under "time".
 */
package com.solmero.gamehelper.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one SharedPreferences file of this library.
 */
public class SPUtil {
    private static final String SP_NAME = "gamehelper_config";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later get in the same process already sees the value.
        getSP(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSP(context).edit().putLong(key, value).apply();
    }

    /**
     * Null when nothing is saved under the key.
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, null);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSP(context).getLong(key, defaultValue);
    }
}
