/*
 * Carries the result of one HTTP call: status code, message, URL, duration, raw body text,
 * encoding, MIME type and an HttpErrorException describing a failure. ResponseBuilder collects the
 * values, and build() copies them into the response. Success is derived from the status code
 * alone, and getBody never returns null.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.http.client.exception.HttpErrorException;

import java.util.List;

public class HttpResponse2 {

    private String url;
    private int code;
    private String message;
    private boolean successful;
    /**
     * Error detail, filled by ResponseBuilder.setException or created on first read by getBody.
     */
    private HttpErrorException body;
    private List<Object> items;
    private RequestParams2 params;
    private long duration;
    private String rawBody;
    private String encoding;
    private String mimeType;

    /**
     * A null builder gives a response with code 0 and every other field null or false.
     */
    HttpResponse2(ResponseBuilder responseBuilder) {
        if(responseBuilder != null) {
            this.code = responseBuilder.code;
            this.message = responseBuilder.message;
            this.successful = responseBuilder.successful;
            this.url = responseBuilder.url;
            this.body = responseBuilder.body;
            this.items = responseBuilder.items;
            this.params = responseBuilder.params;
            this.duration = responseBuilder.duration;
            this.rawBody = responseBuilder.rawBody;
            this.encoding = responseBuilder.encoding;
            this.items = responseBuilder.items;
            this.body = responseBuilder.body;
            this.mimeType = responseBuilder.mimeType;
            this.params = responseBuilder.params;
        }
    }

    public static class ResponseBuilder {
        private int code;
        private String message;
        private boolean successful;
        private HttpErrorException body;
        private List<Object> items;
        private RequestParams2 params;
        private String url;
        private long duration;
        private String rawBody;
        private String encoding;
        private String mimeType;

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ResponseBuilder setSuccessful(boolean successful) {
            this.successful = successful;
            return this;
        }

        public ResponseBuilder setRawBody(String rawBody) {
            this.rawBody = rawBody;
            return this;
        }

        public ResponseBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * This reads code and url as set so far, so call setCode and setUrl before it. With no
         * exception, the error is built from the status code and URL.
         */
        public ResponseBuilder setException(Exception exception) {
            if (exception != null) {
                this.body = HttpErrorException.fromException(code, exception);
            } else {
                this.body = HttpErrorException.fromStatus(code, url);
            }
            return this;
        }

        public ResponseBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public ResponseBuilder setParams(RequestParams2 params) {
            this.params = params;
            return this;
        }

        public HttpResponse2 build() {
            return new HttpResponse2(this);
        }
    }
    public String getUrl() { return url; }
    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    /**
     * True only for codes 200 to 299: 204 is a success and 304 is not. The value given to
     * setSuccessful plays no part.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
    /**
     * When no error was set, a generic one is created and kept, so later calls return the same
     * object and callers can always read a message from it.
     */
    public HttpErrorException getBody() {
        if(body == null) {
            body = new HttpErrorException("network result is empty!");
        }
        return body;
    }
    public String getMimeType() {
        return mimeType;
    }
}
