package com.lanvelor.common.bgp;

import java.util.HashMap;
import java.util.Map;

/**
 * The url a request asks for and the objects the request implementation needs.
 */
public class RequestParams {
    private final String url;
    private final Map<String, Object> objs;

    private RequestParams(Builder builder) {
        this.url = builder.url;
        this.objs = builder.objs;
    }

    public String getUrl() {
        return url;
    }

    public Object getObj(String key) {
        return objs.get(key);
    }

    public static class Builder {
        private String url;
        private final Map<String, Object> objs = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder paramObj(String key, Object value) {
            objs.put(key, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}
