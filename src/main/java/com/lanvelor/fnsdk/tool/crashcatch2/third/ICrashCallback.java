package com.lanvelor.fnsdk.tool.crashcatch2.third;

/**
 * Told of a crash once its log is written: the log's path, and whether it happened on the main
 * thread.
 */
public interface ICrashCallback {
    void onCrash(String logPath, boolean nowCrash) throws Exception;
}
