package com.lanvelor.fnsdk.core.http;

/** Runs on the request thread just before sending; may add parameters. */
public interface FNHttpBeforeRequestListener {
    void beforeRequest(FNHttpRequest request);
}
