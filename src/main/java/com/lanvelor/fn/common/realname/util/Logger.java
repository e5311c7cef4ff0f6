package com.lanvelor.fn.common.realname.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "fnrealname";

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }
}
