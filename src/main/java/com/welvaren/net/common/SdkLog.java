/*
 * Sends SDK log messages to Android's log under one fixed tag, with debug output gated by a flag
 * that refreshDebugFlag sets from whether an ssjjSdk directory exists on external storage.
 * debugEnabled starts false, so logDebug prints nothing until refreshDebugFlag has run and found
 * the directory.
 */
package com.welvaren.net.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdkLog {

    private static final String TAG = "43_Sdk";
    private static final String sdkDirPath = Environment.getExternalStorageDirectory() +
            File.separator + "ssjjSdk";
    private static boolean debugEnabled = false;
    private static boolean verboseEnabled = false;

    public static boolean refreshDebugFlag() {
        File file = new File(sdkDirPath);
        boolean sdkDebugEnabled = file.exists();
        debugEnabled = sdkDebugEnabled;
        // Returns true whether or not the directory was found; the result is visible only through
        // logDebug.
        return true;
    }

    public static void logDebug(String msg) {
        if (!verboseEnabled && !debugEnabled) {
            return;
        }
        // Debug messages are written at info level, not debug level.
        Log.i(TAG, msg);
    }

    public static void logInfo(String info) {
        Log.i(TAG, info);
    }

    public static void logInfoPair(String info, String content) {
        Log.i(TAG, info + " -> " + content);
    }

    public static void logError(String error) {
        Log.e(TAG, error);
    }

    public static void logErrorPair(String info, String content) {
        Log.e(TAG, info + " -> " + content);
    }
}
