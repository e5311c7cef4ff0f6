/*
 * Adapts HTTP outcome callbacks to the SDK's SsjjFNListener. Success becomes code 0. Exceptions
 * and failures become code 1 with the error message prefixed. Each callback passes a new empty
 * SsjjFNParams, and a null listener turns every callback into a no-op.
 */
package com.lanvelor.fnsdk.core.tLog;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

class TLogListenerAdapter implements FNIHttpListener
{
    final TLogManager manager;
    final SsjjFNListener listener;

    TLogListenerAdapter(TLogManager manager, SsjjFNListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void reqOnException(FNHttpResponse response, String errMsg) {
        if(listener != null) {
            listener.onCallback(1, "send log exception: " + errMsg, new SsjjFNParams());
        }
    }

    @Override
    public void reqOnFailed(FNHttpResponse response, String errMsg) {
        if(listener != null) {
            listener.onCallback(1, "send log err: " + errMsg, new SsjjFNParams());
        }
    }

    @Override
    public void reqOnSuccess(FNHttpResponse response) {
        if(listener != null) {
            listener.onCallback(0, "send log succ", new SsjjFNParams());
        }
    }
}
