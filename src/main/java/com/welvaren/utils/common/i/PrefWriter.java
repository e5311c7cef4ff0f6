/*
 * Converts typed values to strings with String.valueOf and hands them to PrefStore.put, so
 * PrefReader can parse them back. Every setter funnels into one synchronized save, which
 * serialises writes from different threads and swallows any exception thrown by the store.
 */
package com.welvaren.utils.common.i;

import android.content.Context;

import com.welvaren.utils.common.StringUtils2;

public class PrefWriter {

    public static void putInt(Context context, String prefFileName, String key, int value) {
        save(context, prefFileName, key, String.valueOf(value));
    }

    public static void putDouble(Context context, String prefFileName, String key, double value) {
        save(context, prefFileName, key, String.valueOf(value));
    }

    public static void putString(Context context, String prefFileName, String key, String value) {
        // A null string is ignored by save, so any existing entry for the key is kept rather than
        // removed.
        save(context, prefFileName, key, value);
    }

    public static void putBoolean(Context context, String prefFileName, String key, boolean value) {
        // Stored as "true" or "false", which getBoolean reads back correctly.
        save(context, prefFileName, key, String.valueOf(value));
    }

    public static void putFloat(Context context, String prefFileName, String key, float value) {
        save(context, prefFileName, key, String.valueOf(value));
    }

    public static void putChar(Context context, String prefFileName, String key, char value) {
        // Stored as a one-character string, which getChar reads back with charAt(0).
        save(context, prefFileName, key, String.valueOf(value));
    }

    public static void putLong(Context context, String prefFileName, String key, long value) {
        save(context, prefFileName, key, String.valueOf(value));
    }

    /**
     * Static synchronized, so it locks on the PrefWriter class and only one write runs at a time
     * across all callers.
     */
    private static synchronized void save(Context context, String prefFileName, String key, String value) {
        if (context != null && !StringUtils2.isEmpty(prefFileName) && !StringUtils2.isEmpty(key) && value != null) {
            try {
                PrefStore.put(context, prefFileName, key, value);
            } catch (Exception e) {
            }

        }
    }
}
