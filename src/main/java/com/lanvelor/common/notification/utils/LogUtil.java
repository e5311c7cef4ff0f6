package com.lanvelor.common.notification.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fnnotification";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }
}
