/*
 * Result of a request: status starts at -1, and success sets it to 1, the only value isSuccess
 * accepts.
 */
package net.jalvovia;

public class HttpResponse2 {
    public Object body;
    public String message;
    public int responseCode;
    public int status = -1;

    public boolean isSuccess() {
        return this.status == 1;
    }

    public static HttpResponse2 success(String message, Object body) {
        HttpResponse2 httpResponse = new HttpResponse2();
        httpResponse.status = 1;
        httpResponse.message = message;
        httpResponse.body = body;
        return httpResponse;
    }
}
