/*
 * Describes one upload: target url, form key, content object and callback, with getters for
 * fileName and contentType too. Instances are made only through UploadRequestBuilder, whose build
 * method validates url, key and content before copying the builder's fields into a request that
 * has no setters.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.utils.HttpLog;

public class UploadRequest {

    private String url;
    private String fileName;
    private HttpCallback callback;
    private String key;
    private String contentType;
    private Object content;

    /**
     * Private so that every instance has passed the builder's checks.
     */
    private UploadRequest(UploadRequestBuilder builder){
        this.url = builder.url;
        this.fileName = builder.fileName;
        this.callback = builder.callback;
        this.key = builder.key;
        this.contentType = builder.contentType;
        this.content = builder.content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public Object getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public HttpCallback getCallback() {
        return callback;
    }


    public static class UploadRequestBuilder{

        private String url;
        private String fileName;
        private HttpCallback callback;
        private String key;
        private String label;
        private Object content;
        private String contentType;

        /**
         * Key and url are required up front, and content must be given with setContent before
         * build; each setter returns the builder for chaining.
         */
        public UploadRequestBuilder(String key, String url){
            this.key = key;
            this.url = url;
        }

        public UploadRequestBuilder setContent(Object content) {
            this.content = content;
            return this;
        }

        public UploadRequestBuilder setCallback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Returns null rather than throwing, after logging an error, when the url or key fails
         * Ut.isStringEmpty or content is null. The checks run in that order, so a request missing
         * both url and key logs only the url error. Callers must test for null.
         */
        public UploadRequest build(){
            if(Ut.isStringEmpty(this.url)){
                HttpLog.logError("传入的上传url 无效");
                return null;
            }
            if(Ut.isStringEmpty(this.key)){
                HttpLog.logError("上传文件的key 不可为空：" + this.label + ",url:" + this.url);
                return null;
            }
            if(this.content == null){
                HttpLog.logError("上传内容为空...");
                return null;
            }

            return new UploadRequest(this);
        }

    }
}
