package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;

public class SharePrefUtils {
    public static String getStringParam(Context context, String file, String key, String def) {
        return SharePrefGet.getStringParam(context, file, key, def);
    }

    public static void setStringParam(Context context, String file, String key, String value) {
        SharePrefSet.setStringParam(context, file, key, value);
    }
}
