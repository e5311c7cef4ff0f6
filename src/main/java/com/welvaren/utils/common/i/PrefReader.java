/*
 * Reads typed values back from a named SharedPreferences file in which every value is kept as a
 * string. Each getter fetches the raw string through PrefStore.get and returns the caller's
 * default when that string is null. Otherwise it parses the string with the matching Java parser,
 * so values written by PrefWriter through String.valueOf come back unchanged. A parse failure also
 * yields the default, as does a ClassCastException, which SharedPreferences.getString throws when
 * the key holds a non-string value.
 */
package com.welvaren.utils.common.i;

import android.content.Context;

public class PrefReader {

    public static int getInt(Context context, String prefFileName, String key, int defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            // "42" parses to 42, but "4.0" or "abc" throws NumberFormatException and the default
            // is returned.
            return data != null ? Integer.parseInt(data) : defValue;
        } catch (ClassCastException | NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String prefFileName, String key, long defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            // A value above Long.MAX_VALUE, such as "9223372036854775808", fails to parse and
            // falls back to the default.
            return data != null ? Long.parseLong(data) : defValue;
        } catch (NumberFormatException | ClassCastException e) {
            return defValue;
        }
    }

    public static char getChar(Context context, String prefFileName, String key, char defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            // Only the first character is kept, so a stored "abc" reads as 'a'.
            return data != null ? data.charAt(0) : defValue;
        } catch (ClassCastException e) {
            return defValue;
        } catch (Exception e) {
            // also covers an empty stored value
            return defValue;
        }
    }

    public static float getFloat(Context context, String prefFileName, String key, float defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            return data != null ? Float.parseFloat(data) : defValue;
        } catch (NumberFormatException | ClassCastException e) {
            return defValue;
        }
    }

    public static double getDouble(Context context, String prefFileName, String key, double defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            return data != null ? Double.parseDouble(data) : defValue;
        } catch (NumberFormatException | ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Context context, String prefFileName, String key, boolean defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            // Any stored text other than "true" or "1" reads as false, not as the default, so
            // "TRUE" or "yes" gives false.
            return data != null ? "true".equals(data) || "1".equals(data) : defValue;
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static String getString(Context context, String prefFileName, String key, String defValue) {
        try {
            String data = PrefStore.get(context, prefFileName, key);
            return data != null ? data : defValue;
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
