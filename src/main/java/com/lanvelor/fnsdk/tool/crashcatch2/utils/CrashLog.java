package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.util.Log;

public class CrashLog {
    private static final String TAG = "fncrash";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }
}
