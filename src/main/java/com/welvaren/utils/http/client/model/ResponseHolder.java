/*
 * Mutable holder for the state of one response exchange: status code, message, retry count and
 * limit, keep-alive and retry-on-failure flags, a CookieJar, an input stream, and finished and
 * cancelled flags. It only stores values; no method here checks retryCount against maxRetries or
 * links the flags, so callers must keep those rules.
 */
package com.welvaren.utils.http.client.model;

import okhttp3.CookieJar;

import java.io.InputStream;

public class ResponseHolder {
    private int code;
    private String message;
    private int retryCount;
    private int maxRetries;
    private boolean keepAlive;
    private CookieJar body;
    /**
     * Only the reference is kept and nothing here closes it, so whoever sets the stream is
     * responsible for closing it.
     */
    private InputStream stream;
    private boolean finished;
    private boolean cancelled;
    private boolean retryOnConnectionFailure;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setBody(CookieJar body) {
        this.body = body;
    }

    public void setMessage(String errorMessage) {
        this.message = errorMessage;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public void setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        this.retryOnConnectionFailure = retryOnConnectionFailure;
    }
}
