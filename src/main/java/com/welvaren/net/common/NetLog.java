package com.welvaren.net.common;

/**
 * Info log of the network and file helpers; writes through SdkLog.
 */
public class NetLog {

    public static void logInfo(String info) {
        SdkLog.logInfo(info);
    }
}
