/*
 * Interprets the tlog server's reply after the HTTP call and reports the outcome to an
 * FNIHttpListener. A successful HTTP response whose body parses as JSON with ret 0 calls
 * reqOnSuccess. Every other case calls reqOnFailed with a message.
 */
package com.lanvelor.fnsdk.core.tLog;

import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;

import org.json.JSONObject;

class TLogResponseHandler implements FNHttpAfterRequestListener
{
    final TLogDataImpl dataImpl;
    final FNIHttpListener listener;

    TLogResponseHandler(TLogDataImpl dataImpl, FNIHttpListener listener) {
        this.dataImpl = dataImpl;
        this.listener = listener;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse response) {
        // The failure message depends on the case. It is "response is null" when there is no
        // response, and the response's own msg when the HTTP call failed. It is the JSON msg when
        // ret is nonzero, and the exception text when the body does not parse.
        String failMsg;
        if(response == null) {
            failMsg = "response is null";
        }else {
            failMsg = response.msg;
            if(response.isSucc()) {
                try {
                    JSONObject obj = new JSONObject(response.data);
                    // optInt gives 0 when ret is missing, so a JSON body without ret counts as
                    // success.
                    int ret = obj.optInt("ret");
                    if(ret == 0) {
                        if(listener != null) {
                            listener.reqOnSuccess(response);
                        }
                        return null;
                    }
                    failMsg = obj.optString("msg");
                }catch(Throwable ex) {
                    ex.printStackTrace();
                    failMsg = ex.getMessage();
                }
            }
        }
        if(listener != null) {
            listener.reqOnFailed(response, failMsg);
        }
        return null;
    }
}
