package com.welvaren.net;

import android.util.Log;

import com.welvaren.net.common.SdkLog;

/**
 * Debug logging of the facade: debug lines go to logcat under their tag, dev lines only while the
 * SDK debug folder is there.
 */
public class DebugUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void dev(String tag, String msg) {
        SdkLog.logDebug(tag + ": " + msg);
    }
}
