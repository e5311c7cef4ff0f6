package com.welvaren.utils.http;

import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpResponse2;

/**
 * Result of a request made through HttpHelper. ResultHandler calls it on the main thread:
 * onSuccess for a 2xx response, onFailure with the error otherwise, onLoading while a file moves,
 * onCancelled when the call was cancelled. onStart runs on the caller's thread before the request
 * is queued.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    public abstract void onSuccess(HttpResponse2 response);

    public abstract void onFailure(HttpErrorException exception);

    public void onLoading(int progress, long loaded, long total) {
    }

    public void onCancelled() {
    }
}
