package com.lanvelor.fnsdk.core.http;

/** The answer to an FNHttp request: HTTP code, body text, and an error message when it failed. */
public class FNHttpResponse {
    public int code;
    public String data = "";
    public String msg = "";

    public boolean isSucc() {
        return code >= 200 && code < 300;
    }
}
