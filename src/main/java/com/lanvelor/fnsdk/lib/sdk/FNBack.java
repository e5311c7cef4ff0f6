package com.lanvelor.fnsdk.lib.sdk;

/**
 * Result of a game-API call: code 1 is success, 0 or -1 failure, other codes as the API answers.
 */
public interface FNBack {
    void onBack(int code, String msg, FNParam param);
}
