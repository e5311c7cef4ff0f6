package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.util.Log;

/**
 * SDK log lines under the "fnsdk" tag.
 */
public class LogUtil {
    private static final String TAG = "fnsdk";

    public static void init(Context context) {
        i("log init: " + (context == null ? "" : context.getPackageName()));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
