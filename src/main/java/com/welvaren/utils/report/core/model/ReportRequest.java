/*
 * Holds one report's URL, verb and two string maps. The nested builder collects entries, and build
 * hands its own maps to the new request.
 */
package com.welvaren.utils.report.core.model;

import com.welvaren.utils.Ut;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//上报请求
public class ReportRequest {
    private String url;
    private HttpMethod method;
    private Map<String,String> params;
    private Map<String,String> headers;
    private File file;

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String,String> getParams() {
        return this.params;
    }

    public Map<String,String> getHeaders() {
        return this.headers;
    }

    //上报请求构造器
    public static class ReportRequestBuilder {
        private String url;
        private HttpMethod method;
        /**
         * These maps start non-null so the put helpers always have a target; build passes these
         * same instances to the request, so setter calls on the builder after build also change
         * that request.
         */
        private Map<String,String> params = new HashMap<>();
        private Map<String,String> headers = new HashMap<>();
        private File file;

        public ReportRequestBuilder() {

        }

        public ReportRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ReportRequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Merges rather than replaces: repeated calls add entries, and a later value for the same
         * key overwrites the earlier one.
         */
        public ReportRequestBuilder setParams(Map<String,String> params) {
            putAllParams(params);
            return this;
        }

        public ReportRequestBuilder setHeaders(Map<String,String> headers) {
            putAllHeaders(headers);
            return this;
        }

        public ReportRequest build() {
            ReportRequest request = new ReportRequest();
            request.url = this.url;
            request.method = this.method;
            request.params = this.params;
            request.headers = this.headers;
            request.file = this.file;
            return request;
        }

        /**
         * Copies entries one by one: a null source is ignored, keys for which Ut.isStringEmpty is
         * true are skipped, and null values are stored as empty strings, e.g. {a=null, b=1} adds
         * a="" and b="1".
         */
        private void putAllParams(Map<String,String> sources) {
            if (params == null || sources == null) {
                return;
            }
            Set<String> keys = sources.keySet();
            for (String key : keys) {
                if (!Ut.isStringEmpty(key)) {
                    String value = sources.get(key) == null ? "" : sources.get(key);
                    params.put(key, value);
                }
            }
        }

        /**
         * Applies the same filtering as putAllParams, writing into the header map.
         */
        private void putAllHeaders(Map<String,String> sources) {
            if (headers == null || sources == null) {
                return;
            }
            Set<String> keys = sources.keySet();
            for (String key : keys) {
                if (!Ut.isStringEmpty(key)) {
                    String value = sources.get(key) == null ? "" : sources.get(key);
                    headers.put(key, value);
                }
            }

        }

    }

}
