/*
 * Reports upload or download progress; ResultHandler handles it under type 2 by passing progress,
 * loaded and total to onLoading.
 */
package com.welvaren.utils.http.client.message;

import com.welvaren.utils.http.HttpCallback;

public class ProgressEvent extends Event {

    public int progress;
    public long loaded;
    public long total;
    public boolean complete;
    /**
     * Fields are public and read directly by ResultHandler.
     */
    public HttpCallback callback;

    public ProgressEvent(int type, HttpCallback callback, int progress, long loaded, long total,
                         boolean complete) {
        this.type = type;
        this.progress = progress;
        this.loaded = loaded;
        this.total = total;
        this.complete = complete;
        this.callback = callback;
    }

    public HttpCallback getCallback() {
        return callback;
    }

}
