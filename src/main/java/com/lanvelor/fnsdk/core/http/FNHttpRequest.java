package com.lanvelor.fnsdk.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Url, method and parameters of one request. */
public class FNHttpRequest {
    String url = "";
    String method = "GET";
    int connTimeout = 15000;
    int readTimeout = 15000;
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public FNHttpRequest addParam(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public FNHttpRequest addParam(com.lanvelor.fnsdk.core.SsjjFNParams values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.map().entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
