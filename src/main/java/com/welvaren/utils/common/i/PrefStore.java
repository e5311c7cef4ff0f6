/*
 * Stores and fetches raw string values in a named SharedPreferences file opened in private mode
 * (0). Both methods do nothing, or return null, when the context is null or the file name or key
 * is empty.
 */
package com.welvaren.utils.common.i;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.utils.common.StringUtils2;

public class PrefStore {

    static void put(Context context, String prefFileName, String key, String value) {
        if (context != null && !StringUtils2.isEmpty(prefFileName) && !StringUtils2.isEmpty(key) && value != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(key, value);
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // get right after a put sees the new value.
            edit.apply();
        }
    }

    static String get(Context context, String prefFileName, String key) {
        // Null here means a missing key or invalid arguments; PrefReader turns either case into
        // the caller's default.
        return context != null && !StringUtils2.isEmpty(prefFileName) && !StringUtils2.isEmpty(key) ? context.getSharedPreferences(prefFileName, 0).getString(key, (String)null) : null;
    }
}
