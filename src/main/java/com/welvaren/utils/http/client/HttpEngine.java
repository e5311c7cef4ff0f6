/*
 * Contract an HTTP back end fulfils: initialise with an Android Context, then run requests through
 * execute or executeSync, start file downloads, enqueue uploads and register requests by tag.
 */
package com.welvaren.utils.http.client;

import android.content.Context;

import com.welvaren.utils.http.client.model.DownloadTask;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.model.UploadRequest;

public interface HttpEngine {

    public void init(Context context);

    public HttpResponse2 execute(HttpRequest httpRequest);

    public void startDownload(HttpRequest request, DownloadTask downloadTask);

    public void enqueue(HttpRequest httpRequest, UploadRequest uploadRequest);

    public boolean addRequest(String tag, Object request);

    public HttpResponse2 executeSync(HttpRequest httpRequest);
}
