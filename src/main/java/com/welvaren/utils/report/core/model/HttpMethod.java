/*
 * Verbs whose values the senders map by name onto HttpRequest.HttpMethod.
 */
package com.welvaren.utils.report.core.model;

public enum HttpMethod {
    GET("GET"),POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
