/*
 * Sends a report as a JSON body: the request's header map is signed, then wrapped with its
 * timestamp and signature into one JSON string. That string is sent uncached through HttpHelper's
 * default client. buildSignedParams computes the signature, wrapBody and toJsonObject assemble the
 * JSON text by hand, and escapeJson quotes each string. The HTTP outcome becomes a ReportResult
 * for the callback.
 */
package com.welvaren.utils.report.core.sender.impl;

import com.welvaren.utils.Ut;
import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportRequest;
import com.welvaren.utils.report.core.model.ReportResult;
import com.welvaren.utils.report.core.sender.ReportSender;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.HashMap;
import java.util.Map;

//json格式上报发送者
public class JsonReportSender implements ReportSender {

    @Override
    public void send(final ReportRequest request, final ReportCallback callback) {
        // Only the header map is signed and sent as data; this sender never reads the params map.
        Map<String, String> signBody = buildSignedParams(request.getHeaders());

        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setUrl(request.getUrl())
                .setMethod(HttpRequest.HttpMethod.valueOf(request.getMethod().getValue()))
                .addParams(signBody)
                .setBodyType(HttpRequest.ContentType.JSON)
                .setCacheable(false)
                .build();
        HttpHelper.createDefault().executeAsync(httpRequest, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {
                if (callback != null) {
                    ReportResult<String> result = ReportResult.success(request, response.getCode(), response.getUrl(), response.getMessage());
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                if (callback != null) {
                    ReportResult<String> result = ReportResult.failure(request, exception.getHttpStatus(), exception.getMessage(), exception.getMessage());
                    callback.onResult(result);
                }
            }

        });
    }

    /**
     * 构建签名参数
     * @param params 需要签名并包装为json的参数
     */
    private Map<String, String> buildSignedParams(Map<String, String> params) {
        // A null or empty map yields an empty body, so no data, timestamp or signature is sent.
        if (params == null || params.isEmpty()) {
            return new HashMap<>();
        } else {
            String fnSessionId  = params.get("fn_session_id");
            String sessionId    = params.get("session_id");
            String eventId      = params.get("event_id");
            String clientId     = params.get("client_id");
            String timestamp    = params.get("timestamp");
            // Signs five fields concatenated in fixed order, followed by a fixed suffix, with
            // absent fields as empty strings; e.g. with only event_id=e1 and timestamp=100
            // present, Ut.md5 receives "e1100" followed by the suffix.
            String signature    = Ut.md5(
                    (fnSessionId != null ? fnSessionId : "") +
                    (sessionId   != null ? sessionId : "") +
                    (eventId     != null ? eventId : "") +
                    (clientId    != null ? clientId : "") +
                    (timestamp   != null ? timestamp : "") +
                    "SIGN_SALT_PLACEHOLDER"
            );

            // The whole map, including the signed fields, goes into data, and timestamp is
            // repeated at top level next to the signature.
            return wrapBody(params, timestamp, signature);
        }
    }

    /**
     * Returns a one-entry map whose key __raw_json__ carries the complete body text, e.g.
     * {"data":{"a":"1"},"timestamp":"100","signature":"<digest>"}; a null timestamp is written as
     * an empty string.
     */
    private Map<String,String> wrapBody(Map<String, String> params, String timestamp, String signature) {
        Map<String,String> body = new HashMap<>();
        String rawJson = "{" +
                "\"data\":" + toJsonObject(params) + "," +
                "\"timestamp\":\"" + (timestamp != null ? escapeJson(timestamp) : "") + "\"," +
                "\"signature\":\"" + (signature != null ? escapeJson(signature) : "") + "\"" +
                "}";
        body.put("__raw_json__", rawJson);
        return body;
    }

    /**
     * Writes every value as a JSON string, with null values becoming "", in the map's iteration
     * order; the index counter puts a comma after all but the last entry, e.g. {a=1, b=x} gives
     * {"a":"1","b":"x"}.
     */
    private String toJsonObject(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "{}";
        }
        StringBuilder json = new StringBuilder();
        json.append("{");
        int index = 0;
        int size = params.size();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            json.append("\"").append(escapeJson(k)).append("\":\"").append(escapeJson(v)).append("\"");
            if (index < size - 1) {
                json.append(",");
            }
            index++;
        }
        json.append("}");
        return json.toString();
    }

    /**
     * Backslashes are doubled first so that the backslashes added by later replacements are not
     * doubled again; e.g. the text a"b becomes a\"b, and null becomes an empty string.
     */
    private String escapeJson(String s) {
        if (s == null) return "";
        return s
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\b", "\\b")
                .replace("\f", "\\f")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

}
