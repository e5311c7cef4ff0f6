/*
 * Carries an upload's response and callback to ResultHandler under type 3. The request objects are
 * stored too, but the handler reads only the response and callback.
 */
package com.welvaren.utils.http.client.message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.model.UploadRequest;

public class UploadEvent extends Event {

    public HttpCallback callback;
    public HttpRequest request;
    public UploadRequest uploadRequest;
    public HttpResponse2 response;

    /**
     * A null response is permitted and reaches the callback as an HttpErrorException "the result
     * is empty".
     */
    public UploadEvent(int type, HttpResponse2 response, HttpRequest request,UploadRequest uploadRequest, HttpCallback callback) {
        this.type = type;
        this.request = request;
        this.callback = callback;
        this.uploadRequest = uploadRequest;
        this.response = response;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public HttpResponse2 getResponse() {
        return response;
    }

}
