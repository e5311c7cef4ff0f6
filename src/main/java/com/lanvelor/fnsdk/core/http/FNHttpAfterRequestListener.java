package com.lanvelor.fnsdk.core.http;

/** Runs on the request thread with the response; a non-null return replaces it. */
public interface FNHttpAfterRequestListener {
    FNHttpResponse afterRequest(FNHttpResponse response);
}
