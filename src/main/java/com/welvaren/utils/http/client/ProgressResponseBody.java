/*
 * Wraps an OkHttp ResponseBody so that reading it reports the download progress of a DownloadTask.
 * source() builds one counting Okio source over the body's source and returns that same one on
 * every later call, so all reads share the counters. Counting starts at the task's resume offset,
 * and the offset is added to the body's length, so a resumed download shows progress over the
 * whole file. Events go as Android messages through the ResultHandler singleton and carry the
 * task's callback.
 */
package com.welvaren.utils.http.client;

import android.os.Message;
import android.util.Log;

import com.welvaren.utils.http.HttpCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import com.welvaren.utils.http.client.message.ProgressEvent;
import com.welvaren.utils.http.client.message.ResultHandler;
import com.welvaren.utils.http.client.model.DownloadTask;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private BufferedSource bufferedSource;
    private DownloadTask task;
    private String name;
    private String logTag;

    public ProgressResponseBody(ResponseBody body, DownloadTask task, String name, String logTag) {
        this.body = body;
        this.task = task;
        this.name = name;
        this.logTag = logTag;
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is made once and cached, so a second call does not reset the counters.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapWithProgress(body.source()));
        }
        return bufferedSource;
    }

    // Reports download progress, counting from the resume offset of the task.
    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0;
            long contentLength = 0;
            HttpCallback callback;
            int lastProgress = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // On the first read the count jumps to the resume offset. With offset 0 this
                // branch runs again on later reads until bytes have been counted, which leaves the
                // total unchanged.
                if(totalBytesRead == 0) {
                    totalBytesRead = task.getOffset();
                    Log.d(logTag + "["+name+"]", "从节点[" + totalBytesRead+ "]开始下载" + task.getFileName());
                }
                if(contentLength == 0) {
                    // With offset 1,000 and a 9,000-byte body the total is 10,000, so after 4,000
                    // more bytes the progress is 5,000*100/10,000 = 50.
                    contentLength = ProgressResponseBody.this.contentLength() + totalBytesRead;
                }
                // The end of the stream is read as -1, which adds nothing to the count.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The callback is looked up on the task on each read until one is found.
                if(callback == null) {
                    callback = task.getCallback();
                }
                // An unknown length (-1) allows no percent, so only the end-of-stream read
                // reports, as 100.
                boolean lengthKnown = ProgressResponseBody.this.contentLength() != -1;
                if (callback != null && (lengthKnown || bytesRead == -1)) {
                    int progress = lengthKnown ? (int) (totalBytesRead * 100 / contentLength) : 100;
                    // An event is sent when the whole percent changes or the stream ends, so there
                    // are at most about 100. Its last flag is true on the end-of-stream read.
                    if (progress != lastProgress || bytesRead == -1) {
                        lastProgress = progress;
                        ProgressEvent progressEvent = new ProgressEvent(
                                2,
                                callback,
                                progress,
                                totalBytesRead,
                                contentLength,
                                bytesRead == -1);
                        Message msg = progressEvent.toMessage();
                        ResultHandler.getInstance().sendMessage(msg);
                    }
                }
                // bytesRead is returned unchanged, -1 included, so the caller sees the plain
                // stream.
                return bytesRead;
            }
        };
    }
}
