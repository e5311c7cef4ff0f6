package com.welvaren.net;

import android.util.Log;

/**
 * Records exceptions that the SDK catches and goes on from.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void report(Throwable e) {
        if (e != null) {
            Log.w(TAG, "caught: " + e, e);
        }
    }

    public static void reportException(Throwable e) {
        report(e);
    }
}
