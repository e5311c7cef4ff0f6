package com.lanvelor.fnsdk.core.http;

/** Receives the response on the main thread. */
public interface FNHttpOnResponseListener {
    void onResponse(FNHttpResponse response);
}
