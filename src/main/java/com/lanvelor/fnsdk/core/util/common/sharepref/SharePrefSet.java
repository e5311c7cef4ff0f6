package com.lanvelor.fnsdk.core.util.common.sharepref;

import android.content.Context;

public class SharePrefSet {
    public static void setStringParam(Context context, String file, String key, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
