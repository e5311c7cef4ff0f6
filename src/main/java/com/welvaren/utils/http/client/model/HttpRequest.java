/*
 * Describes one HTTP call and builds it step by step. RequestBuilder collects the URL, method,
 * params, headers, download tasks and upload fields, and build() checks URL and method before
 * handing the fields to a package-private constructor. The resulting request gives these to the
 * engine, computes its full URL through UrlBuilder, and can be signed or copied. Collections are
 * passed by reference, not copied, between builder, request and copies, so a change through one is
 * seen by all.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    private String url;
    private RequestParams2 params;
    /**
     * A LinkedHashMap when built by RequestBuilder, so headers keep the order they were added in.
     * signRequest writes the Signature header here.
     */
    private Map<String, String> headers;
    /**
     * Receives the pairs given to addTrackedParam, which also go into params.
     */
    private Map<String, String> extraHeaders;
    private ContentType bodyType = ContentType.FORM;
    /**
     * These defaults hold only for a request made with the url-only constructor. The builder
     * constructor overwrites both fields, and a builder with files or form fields can leave method
     * null.
     */
    private HttpMethod method = HttpMethod.GET;
    private ArrayList<DownloadTask> files;
    private ArrayList<UploadRequest> formFields;
    private String tag;
    private String fileExtension;
    private boolean cacheable;
    private boolean gzipped;
    private boolean showLog;

    /**
     * Each constant carries the verb text sent on the wire. toString returns the same text, so
     * string concatenation yields e.g. POST.
     */
    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), COPY("COPY"), DELETE("DELETE");

        private final String value;

        HttpMethod(String method) {
            this.value = method;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Maps each body kind to its MIME type string, e.g. JSON to application/json.
     */
    public enum ContentType {
        FORM("application/x-www-form-urlencoded"),
        JSON("application/json"),
        STREAM("application/octet-stream"),
        MARKDOWN("text/x-markdown"),
        XML("text/xml"),
        FORM_DATA("multipart/form-data"),
        SOAP("application/soap+xml");

        private final String mimeType;

        ContentType(String type) {
            this.mimeType = type;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    /**
     * Takes the builder's collections by reference, so later builder calls that add params or
     * headers also change this request.
     */
    HttpRequest(RequestBuilder httpRequestBuilder) {
        files = new ArrayList<>();
        url = httpRequestBuilder.url;
        params = httpRequestBuilder.params;
        headers = httpRequestBuilder.headers;
        method = httpRequestBuilder.method;
        bodyType = httpRequestBuilder.bodyType;
        files = httpRequestBuilder.files;
        tag = httpRequestBuilder.tag;
        formFields = httpRequestBuilder.formFields;
        fileExtension = httpRequestBuilder.fileExtension;
        cacheable = httpRequestBuilder.cacheable;
        gzipped = httpRequestBuilder.gzipped;
        extraHeaders = httpRequestBuilder.extraHeaders;
        showLog = httpRequestBuilder.showLog;
    }

    /**
     * Leaves params, headers and the collections null and keeps the FORM and GET field defaults.
     * copyWithUrl fills in the rest.
     */
    HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Created on demand, so callers never get null.
     */
    public ArrayList<UploadRequest> getFormFields() {
        if (formFields == null) {
            formFields = new ArrayList<>();
        }
        return formFields;
    }

    /**
     * For GET with params the query string is appended. Any other method gets the plain URL, as
     * worked out by UrlBuilder.
     */
    public String buildFullUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url, method, params);
        return urlBuilder.buildUrl();
    }
    public ContentType getBodyType() {
        return bodyType;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getFileExtension() {
        return fileExtension;
    }
    public List<DownloadTask> getFiles() {
        if(files == null) {
            files = new ArrayList<>();
        }
        return files;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestParams2 getParams() {
        return params;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }
    public HttpMethod getMethod() {
        return method;
    }
    public String getTag() {
        return tag;
    }
    public boolean isCacheable() {
        return cacheable;
    }
    public boolean isShowLog() {
        return showLog;
    }
    public boolean isGzipped() {
        return gzipped;
    }
    /**
     * Same as copyWithUrl with no new URL, so the base URL is kept. The request this is called on
     * plays no part.
     */
    public HttpRequest copy(HttpRequest base) {
        return copyWithUrl(base, null);
    }
    /**
     * Folds all params into one entry under a fixed key name obtained from
     * Ut.decodeBase64ToString. If that key is already present it returns at once, so signing twice
     * changes nothing. Otherwise the params are serialised to JSON, cleared, and stored again as
     * that single entry. An MD5 of the JSON, the Timestamp header and the client key from
     * CommonParamsManager goes through Ut.randomBase64Encrypt and is set as the Signature header.
     * A missing Timestamp joins as the text null. Params and headers are shared with copies, so
     * signing one signs them all.
     */
    public void signRequest () {
        if (getParams().getValues().containsKey(Ut.decodeBase64ToString("c3lkYXRh"))) return;
        String paramsJson = getParams().toJson();
        getParams().getValues().clear();
        getParams().put(Ut.decodeBase64ToString("c3lkYXRh"), paramsJson);
        String md5Hash = Ut.md5(paramsJson + (String) getHeaders().get("Timestamp") + CommonParamsManager.getInstance().getClientKey());
        String sign = Ut.randomBase64Encrypt(md5Hash);
        getHeaders().put("Signature", sign);
    }
    /**
     * 复制请求
     */
    public HttpRequest copyWithUrl(HttpRequest base, String newUrl) {
        // newUrl is passed to the constructor and then decided again: a null or empty newUrl falls
        // back to base.url. Only the listed fields are taken, so gzipped and showLog stay false
        // and formFields stays null. The copy shares params, headers, files and extraHeaders with
        // base.
        HttpRequest request = new HttpRequest(newUrl);
        if (!Ut.isStringEmpty(newUrl)) {
            request.url = newUrl;
        } else {
            request.url = base.url;
        }
        request.params = base.params;
        request.headers = base.headers;
        request.method = base.method;
        request.bodyType = base.bodyType;
        request.files = base.files;
        request.tag = base.tag;
        request.fileExtension = base.fileExtension;
        request.cacheable = base.cacheable;
        request.extraHeaders = base.extraHeaders;
        return request;
    }

    /**
     * Collects request settings. Each setter returns the builder for chaining and skips null or
     * empty input rather than throwing. Defaults are a FORM body, cacheable on, gzip and logging
     * off, and no method.
     */
    public static class RequestBuilder {
        private String url;
        private RequestParams2 params;
        private Map<String, String> headers;
        private Map<String, String> extraHeaders;
        private ContentType bodyType = ContentType.FORM;
        private ArrayList<DownloadTask> files = new ArrayList<>();
        private HttpMethod method;
        private String tag;
        private ArrayList<UploadRequest> formFields;
        private String fileExtension;
        private boolean cacheable = true;
        private boolean gzipped = false;
        private boolean showLog = false;

        public RequestBuilder() {
            headers = new LinkedHashMap<>();
            params = new RequestParams2();
            files = new ArrayList<>();
            formFields = new ArrayList<>();
            gzipped = false;
            showLog = false;
            extraHeaders = new HashMap<>();
        }

        /**
         * A URL with a query string is kept as given, and any other goes through
         * UrlUtils.normalizeUrl. A null URL leaves the previous one in place.
         */
        public RequestBuilder setUrl(String url) {
            if(url != null) {
                if(url.contains("?")) {
                    this.url = url;
                } else {
                    this.url = UrlUtils.normalizeUrl(url);
                }
            }
            return this;
        }
        /**
         * A secure request goes over https: a plain http url set before is switched to https.
         */
        public RequestBuilder setSecure(boolean secure) {
            if (secure && url != null && url.startsWith("http://")) {
                url = "https://" + url.substring("http://".length());
            }
            return this;
        }
        public RequestBuilder setMethod(HttpMethod method) {
            if(method != null) {
                this.method = method;
            }
            return this;
        }
        /**
         * Empty keys are dropped, and a null value is stored as an empty string by
         * RequestParams2.put.
         */
        public RequestBuilder addParam(String key, String value) {
            if(params != null && !Ut.isStringEmpty(key)) {
                params.put(key, value);
            }
            return this;
        }
        public RequestBuilder addParams(Map<String, String> params) {
            if (this.params != null) {
                this.params.putAll(params);
            }
            return this;
        }
        /**
         * Puts the pair both in params and in extraHeaders.
         */
        public RequestBuilder addTrackedParam(String key, String value) {
            if(params != null && !Ut.isStringEmpty(key)) {
                params.put(key, value);
                extraHeaders.put(key, value);
            }
            return this;
        }
        /**
         * Null values become empty strings. The LinkedHashMap keeps headers in the order added,
         * and a repeated key replaces the earlier value.
         */
        public RequestBuilder addHeader(String key, String value) {
            if(headers != null && !Ut.isStringEmpty(key)) {
                value = value == null ? "" : value;
                headers.put(key, value);
            }
            return this;
        }
        public RequestBuilder addHeaders(Map<String, String> headers) {
            // A null or empty map does nothing.
            if (this.headers == null || headers == null || headers.size() <= 0) return this;
            for (String key : headers.keySet()) {
                if (!Ut.isStringEmpty(key)) {
                    String value = headers.get(key) == null ? "" : headers.get(key);
                    this.headers.put(key, value);
                }
            }
            return this;
        }
        /**
         * url, path and fileName must all be non-empty; otherwise the call is silently ignored.
         */
        public RequestBuilder addFile(String url, String path, String fileName, HttpCallback callback) {
            if(Ut.isStringEmpty(url)) {
                return this;
            }
            if(Ut.isStringEmpty(path)) {
                return this;
            }
            if(Ut.isStringEmpty(fileName)) {
                return this;
            }
            DownloadTask downloadTask = new DownloadTask(url, path, fileName, callback);
            return addFile(downloadTask);
        }
        public RequestBuilder addFile(DownloadTask downloadTask) {
            if(files == null) {
                files = new ArrayList<>();
            }
            if(downloadTask == null) {
                return this;
            }
            files.add(downloadTask);
            return this;
        }
        /**
         * An empty name or fileName is silently skipped. The content and callback are packed into
         * an UploadRequest.
         */
        public RequestBuilder addFormField(String name, String fileName, Object content, HttpCallback httpCallback) {
            if(Ut.isStringEmpty(name)) {
                return this;
            }
            if(Ut.isStringEmpty(fileName)) {
                return this;
            }
            UploadRequest uploadRequest = new UploadRequest.UploadRequestBuilder(name, fileName)
                    .setContent(content)
                    .setCallback(httpCallback)
                    .build();
            return addFormField(uploadRequest);
        }
        public RequestBuilder addFormField(UploadRequest uploadRequest) {
            if(formFields == null) {
                formFields = new ArrayList<>();
            }
            if(uploadRequest == null) {
                return this;
            }
            formFields.add(uploadRequest);
            return this;
        }
        public RequestBuilder setBodyType(ContentType bodyType) {
            if(bodyType != null) {
                this.bodyType = bodyType;
            }
            return this;
        }
        public RequestBuilder setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }
        public RequestBuilder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }
        public RequestBuilder setGzipped(boolean gzipped) {
            this.gzipped = gzipped;
            return this;
        }
        /**
         * Throws IllegalStateException for an empty URL or a null method, but only when there are
         * no download tasks and no form fields. With either of those, the request is built
         * unchecked.
         */
        public HttpRequest build() {
            if(files != null && files.size() > 0) {
                return new HttpRequest(this);
            } else if (formFields != null && formFields.size() > 0) {
                return new HttpRequest(this);
            } else {
                validateUrl(url);
                validateMethod();
                return new HttpRequest(this);
            }
        }
        private void validateUrl(String url) {
            if(Ut.isStringEmpty(url)) {
                throw new IllegalStateException("url is null or empty");
            }
        }
        private void validateMethod() {
            if(method == null) {
                throw new IllegalStateException("request method is null or empty");
            }
        }
    }

}
