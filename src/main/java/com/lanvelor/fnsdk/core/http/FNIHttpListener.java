package com.lanvelor.fnsdk.core.http;

public interface FNIHttpListener {
    void reqOnSuccess(FNHttpResponse response);

    void reqOnFailed(FNHttpResponse response, String errMsg);

    void reqOnException(FNHttpResponse response, String errMsg);
}
