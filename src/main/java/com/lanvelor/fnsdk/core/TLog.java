package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Tool log lines with an Android log priority (Log.INFO, Log.ERROR, ...).
 */
public class TLog {
    public static void log(int priority, String msg) {
        Log.println(priority, "fnsdk_tool", String.valueOf(msg));
    }
}
