/*
 * Carries a request's response and callback to ResultHandler, under type 1 for a result or type 5
 * for a cancel.
 */
package com.welvaren.utils.http.client.message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.model.HttpResponse2;

public class ResponseEvent extends Event {

    private HttpCallback callback;
    private HttpResponse2 response;

    public ResponseEvent(int type, HttpCallback callback, HttpResponse2 response) {
        this.callback = callback;
        this.type  = type;
        // A null response is allowed; the handler then reports a "client error" HttpErrorException
        // to the callback.
        this.response = response;
    }

    public HttpResponse2 getResponse() {
        return response;
    }

    public HttpCallback getCallback() {
        return callback;
    }

}
