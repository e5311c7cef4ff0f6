package com.lanvelor.fnsdk.tool.fnsound.impl;

/**
 * What a recorder reports: started, finished (duration in seconds), timed out, failed, cancelled.
 */
public interface AudioRecorderListener {
    void onStart(String savePath);

    void onSucc(String savePath, long duration);

    void onTimeOut(String savePath, long duration, int maxTime);

    void onFail(String savePath);

    void onCancel(String savePath);
}
