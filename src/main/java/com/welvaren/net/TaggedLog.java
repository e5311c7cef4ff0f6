package com.welvaren.net;

import com.welvaren.net.common.SdkLog;

/**
 * Writes a log line prefixed with its tag.
 */
public class TaggedLog {

    public static void logTagged(String tag, String msg) {
        SdkLog.logInfo("[" + tag + "] " + msg);
    }
}
