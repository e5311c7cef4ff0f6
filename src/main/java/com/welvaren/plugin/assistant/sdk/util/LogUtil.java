package com.welvaren.plugin.assistant.sdk.util;

import com.welvaren.plugin.assistant.sdk.common.Logger;

public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
