package com.lanvelor.fnsdk.core;

/**
 * Result of an SDK or special-API call: a code, a message and result parameters.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
