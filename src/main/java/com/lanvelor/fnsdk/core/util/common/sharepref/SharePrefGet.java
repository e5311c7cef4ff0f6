package com.lanvelor.fnsdk.core.util.common.sharepref;

import android.content.Context;

public class SharePrefGet {
    public static String getStringParam(Context context, String file, String key, String def) {
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}
