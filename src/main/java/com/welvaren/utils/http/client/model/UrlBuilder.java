/*
 * Builds the URL that is actually requested. Only a GET with at least one param gets a query
 * string from UrlUtils.buildQueryString. Every other case returns the base URL as is, or null when
 * it is empty.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlUtils;

public class UrlBuilder {

    private String baseUrl;
    private HttpRequest.HttpMethod method;
    private RequestParams2 params;

    UrlBuilder(String baseUrl, HttpRequest.HttpMethod method, RequestParams2 params) {
        this.baseUrl = baseUrl;
        this.method = method;
        this.params = params;
    }

    String buildUrl() {
        if(Ut.isStringEmpty(baseUrl)) {
            return null;
        }
        if(method != HttpRequest.HttpMethod.GET) {
            return baseUrl;
        }
        if(params == null) {
            return baseUrl;
        }
        if (params.getValues().isEmpty()) {
            return baseUrl;
        }
        StringBuilder builder = new StringBuilder(baseUrl);
        String queryString = UrlUtils.buildQueryString(params.getValues());
        if(Ut.isStringEmpty(queryString)) {
            return builder.toString();
        } else if(baseUrl.contains("?")) {
            char lastChar = baseUrl.charAt(baseUrl.length() - 1);
            if (lastChar != '?' && lastChar != '&') {
                builder.append("&").append(queryString);
            } else {
                builder.append(queryString);
            }
        } else {
            builder.append("?").append(queryString);
        }
        return builder.toString();
    }
}
