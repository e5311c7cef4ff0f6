/*
 * Holds two insertion-ordered string maps, one for headers and one for query params, which drop
 * empty keys and store null values as "". appendToUrl encodes the params and attaches them to a
 * URL. The getters return the live maps, so changes made through them change this object.
 */
package com.welvaren.utils.business.query;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams2 {
    // 存储header头
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    // 获取header参数
    public Map<String, String> getHeaders() {
        return headers;
    }

    // 获取query参数
    public Map<String, String> getParams() {
        return params;
    }

    public void putHeader(String key, String value) {
        if (!Ut.isStringEmpty(key)) {
            // An empty or null key is ignored rather than stored.
            headers.put(key, value == null ? "" : value);
        }
    }

    public void putParam(String key, String value) {
        if (!Ut.isStringEmpty(key)) {
            params.put(key, value == null ? "" : value);
        }
    }

    public void putAllParams(Map<String, String> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // Keys already present are overwritten by the incoming values.
        for (String key : list.keySet()) {
            if (!Ut.isStringEmpty(key)) {
                String value = list.get(key) == null ? "" : list.get(key);
                params.put(key, value);
            }
        }
    }

    public String getParam(String key) {
        if (Ut.isStringEmpty(key)) {
            return "";
        }
        // A missing key and a stored empty value both give "".
        return params.get(key) != null ? params.get(key) : "";
    }

    /**
     * 拼接成完整的URL
     */
    public String appendToUrl(String url) {
        if (Ut.isStringEmpty(url)) {
            return "";
        }
        String encodedQuery = Ut.encodeUrl(params);
        return url.contains("?") ? url + "&" + encodedQuery : url + "?" + encodedQuery;
    }
}
