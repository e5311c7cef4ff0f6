package com.lanvelor.fnsdk.tool.crashcatch2.core;

/**
 * Answer of an upload: ret 0 done, anything else failed with msg.
 */
public interface FNCrashListener {
    void onCallback(int ret, String msg);
}
