package com.welvaren.net.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Writes nothing when the context is null or the name or key is empty or equal to "uk".
     */
    public static void savePreference(Context ctx, String prefsName, String key, String saveValue) {
        if (ctx == null || !StringUtil2.isValid(prefsName) || !StringUtil2.isValid(key)) {
            return;
        }
        // Step 1: Retrieve a handle to the Editor.
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Step 2 Store your preferences
        editor.putString(key, saveValue);
        // Step 3 Commit your edits
        editor.apply();
    }

    public static String loadPreference(Context ctx, String prefsName, String key,
            String defaultVal) {
        if (ctx == null || !StringUtil2.isValid(prefsName) || !StringUtil2.isValid(key)) {
            // Invalid arguments return null rather than defaultVal.
            return null;
        }
        //Step 1: get shared preferences from file
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        //Step 2: Retrieve your preferences
        String prefsStr = prefs.getString(key, null);
        // Only a missing key falls back to defaultVal; a stored empty string is returned as is.
        String retStr = prefsStr != null ? prefsStr : defaultVal;
        return retStr;
    }

}
