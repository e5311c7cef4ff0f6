/*
 * Carries a download's response and callback to ResultHandler, which reads only those two fields.
 */
package com.welvaren.utils.http.client.message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.model.DownloadTask;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

public class DownloadEvent extends Event {

    private HttpResponse2 response;
    private HttpRequest request;
    private HttpCallback callback;
    private DownloadTask requestBuilder;

    public DownloadEvent(int type, HttpResponse2 response, HttpRequest request, DownloadTask requestBuilder, HttpCallback callback) {
        this.request = request;
        this.response = response;
        this.callback = callback;
        // type is set here because Event has no constructor that takes it. It becomes Message.what
        // and must be 4 for a result or 5 for a cancel to be handled.
        this.type = type;
        this.requestBuilder = requestBuilder;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public HttpResponse2 getResponse() {
        return response;
    }

}
