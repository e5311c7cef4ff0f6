/*
 * Turns a failed HTTP call into a checked exception that carries both the raw HTTP status and a
 * library error code from the CODE_ constants. Two static tables drive the choice: exceptionCodes
 * maps text fragments to codes, and statusCodes maps HTTP statuses to codes. fromException matches
 * the fragments against the cause's class name and message. fromStatus tries the status table
 * first and then the message. Anything unmatched becomes CODE_UNKNOWN.
 */
package com.welvaren.utils.http.client.exception;

import java.util.HashMap;
import java.util.Map;

public class HttpErrorException extends HttpException2 {

    private int httpStatus;
    /**
     * Library error code. When the factories build the exception, it is one of the CODE_
     * constants; the no-argument and message-only constructors leave it and httpStatus at 0.
     */
    private int code;

    public final static int CODE_UNKNOWN = 1001; // 未知错误
    public final static int CODE_UNKNOWN_HOST = 1002; // 域名错误
    public final static int CODE_CANNOT_CONNECT = 1003; // 无法建立到主机的连接
    public final static int CODE_1004 = 1004; // 302 错误
    public final static int CODE_NO_CONTENT = 1005;
    public final static int CODE_502 = 1006; // 服务器502
    public final static int CODE_CONNECT_TIMEOUT = 1007; // 连接超时

    /*
     *  异常码
     */
    private final static Map<String, Integer> exceptionCodes = new HashMap<String, Integer>();

    /*
     *  状态码
     */
    private final static Map<Integer, Integer> statusCodes = new HashMap<Integer, Integer>();

    static {
        // 异常
        exceptionCodes.put("UnknownHostException", CODE_UNKNOWN_HOST);
        // Keys are matched case-insensitively as substrings, so a class named
        // java.net.UnknownHostException, or a message containing "Timeout", hits its entry.
        exceptionCodes.put("HttpHostConnectException", CODE_CANNOT_CONNECT);
        exceptionCodes.put("302", CODE_1004);
        exceptionCodes.put("timeout", CODE_CONNECT_TIMEOUT);
        //状态码
        statusCodes.put(404, CODE_NO_CONTENT);
        statusCodes.put(502, CODE_502);
    }

    public HttpErrorException() {
        super();
    }

    public HttpErrorException(String msg) {
        super(msg);
    }

    /**
     * 从异常构建错误码
     */
    public static HttpErrorException fromException(int httpStatus, Exception ex) {
        // A null message is treated as empty, so only the class name can match. For example,
        // java.net.UnknownHostException lowercases to a name containing "unknownhostexception" and
        // yields CODE_UNKNOWN_HOST.
        String message = ex.getMessage() != null ? ex.getMessage().toLowerCase() : "";
        String className = ex.getClass().getName().toLowerCase();

        // Iteration follows HashMap order, not insertion order, so when several keys match, which
        // code wins is not fixed.
        for (Map.Entry<String, Integer> entry : exceptionCodes.entrySet()) {
            String key = entry.getKey();
            if (className.contains(key.toLowerCase()) || message.contains(key.toLowerCase())) {
                return new HttpErrorException(httpStatus, entry.getValue(), ex.getMessage());
            }
        }

        return new HttpErrorException(httpStatus, CODE_UNKNOWN, ex.getMessage());
    }

    /**
     * No class name is consulted here, only the status and message; a null message is still stored
     * as-is in the exception.
     */
    public static HttpErrorException fromStatus(int httpStatus, String message) {
        String lowerMessage = message != null ? message.toLowerCase() : "";

        // The status table takes precedence over message text. Status 404 gives CODE_NO_CONTENT
        // even if the message says "timeout", while status 500 with message "connect timeout"
        // falls through to give CODE_CONNECT_TIMEOUT.
        for (Map.Entry<Integer, Integer> entry : statusCodes.entrySet()) {
            if (entry.getKey() == httpStatus) {
                return new HttpErrorException(httpStatus, entry.getValue(), message);
            }
        }

        for (Map.Entry<String, Integer> entry : exceptionCodes.entrySet()) {
            if (lowerMessage.contains(entry.getKey().toLowerCase())) {
                return new HttpErrorException(httpStatus, entry.getValue(), message);
            }
        }

        return new HttpErrorException(httpStatus, CODE_UNKNOWN, message);
    }

    public HttpErrorException(int httpStatus, int code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

}
