/*
 * Holds one file download: the source URL, target directory and file name, the progress callback,
 * and a resume offset. AbstractRequestQueue sets the offset from the size of a partly written file
 * before the transfer, and ProgressResponseBody reads it to start its byte count. The status
 * starts as INIT and changes only through setStatus.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;

public class DownloadTask {

    private String url;
    private String directory;
    private String fileName;
    private long offset;
    private HttpCallback callback;
    private String status = "INIT";
    private String extension;
    private String tag;

    public DownloadTask(String url, String directory, String fileName, HttpCallback callback) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
        this.extension = Ut.getFileExtension(fileName);
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offSet) {
        this.offset = offSet;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }
}
