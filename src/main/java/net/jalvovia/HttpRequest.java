/*
 * Holds the URL, method, optional proxy, headers, form params and files that HttpClient2 turns
 * into one request, built through the nested Builder.
 */
package net.jalvovia;

import java.util.Map;

public class HttpRequest {
    public String url;
    public String method;
    String proxyHost;
    int port = -1;
    public Map headers;
    public Map params;
    public Map files;

    public static class Builder {
        private String url;
        private String method;
        private String proxyHost;
        private int port;
        private Map headers;
        private Map params;
        private Map files;

        public Builder setMethod(String method) {
            // Upper-cases the method, and a null method throws NullPointerException.
            this.method = method.toUpperCase();
            return this;
        }

        public HttpRequest build() {
            if (this.url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.proxyHost = builder.proxyHost;
        // The builder's port defaults to 0 and replaces the -1 initializer. The builder never sets
        // proxyHost, so a built request has a null host and connects without a proxy.
        this.port = builder.port;
        this.headers = builder.headers;
        this.params = builder.params;
        this.files = builder.files;
    }
}
