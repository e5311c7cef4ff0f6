/*
 * Wraps an OkHttp RequestBody so that uploading it reports progress. The content type and length
 * come from the wrapped body, and writeTo routes the bytes through a counting Okio sink. A chunk
 * whose write changes the whole percent posts a ProgressEvent message, holding the callback, to
 * the ResultHandler singleton.
 */
package com.welvaren.utils.http.client;

import android.os.Message;

import com.welvaren.utils.http.HttpCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.welvaren.utils.http.client.message.ProgressEvent;
import com.welvaren.utils.http.client.message.ResultHandler;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final HttpCallback callback;
    /**
     * Replaced on every writeTo and only used within that call.
     */
    private BufferedSink wrappedSink;
    private String logTag;
    private String name;

    public ProgressRequestBody(RequestBody body, HttpCallback callback, String name, String logTag) {
        this.callback = callback;
        this.body = body;
        this.name = name;
        this.logTag = logTag;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is made on each writeTo around the sink given, so a second write (a
        // retry) reaches the new request and counts its bytes from zero.
        wrappedSink = Okio.buffer(wrapWithProgress(sink));
        body.writeTo(wrappedSink);
        // The buffered wrapper holds the tail of the body, so without this flush the last bytes
        // and their progress event would not reach the sink.
        wrappedSink.flush();
    }

    // Reports upload progress for every chunk written.
    private Sink wrapWithProgress(Sink sink) {
        return new ForwardingSink(sink) {
            long totalBytesWritten = 0;
            long contentLength = 0;
            int lastProgress = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read lazily on the first chunk and then kept. A body length of 0
                // makes it be read again on every chunk.
                if(contentLength == 0) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                totalBytesWritten += byteCount;
                // This log line is written for every chunk, not only when the percent changes.
                HttpLog.logInfo(logTag + "["+name+"]" + "从节点[" + totalBytesWritten+ "]" + "开始上传");
                if (callback != null) {
                    // Integer percent: 30,000 of 120,000 bytes gives 25. An event goes out only
                    // when this changes, so there are at most about 100, and the last flag is true
                    // once the count equals the length.
                    int progress = (int) (totalBytesWritten * 100 / contentLength);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        ProgressEvent progressEvent = new ProgressEvent(
                                2,
                                callback,
                                progress,
                                totalBytesWritten,
                                contentLength,
                                totalBytesWritten == contentLength);
                        Message msg = progressEvent.toMessage();
                        ResultHandler.getInstance().sendMessage(msg);
                    }
                }
            }
        };
    }
}
