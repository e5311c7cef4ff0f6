/*
 * Single checked exception for the HTTP helpers, holding a numeric category and, for status
 * errors, the HTTP status code. Category 1 covers UnknownHostException and ConnectException, 2
 * other socket errors, 3 a non-200 status and 4 everything else.
 */
package com.welvaren.plugin.assistant.sdk.common;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HttpException;

public class NetworkException extends Exception {
    private int code;

    private byte type;

    private NetworkException(byte type, int code, Exception cause) {
        super(cause);
        this.type = type;
        this.code = code;
    }

    /**
     * The cause is null, so only the status code records what went wrong.
     */
    public static NetworkException statusError(int statusCode) {
        return new NetworkException((byte) 3, statusCode, null);
    }

    public static NetworkException ofGeneral(Exception e) {
        return new NetworkException((byte) 4, 0, e);
    }

    public static NetworkException ofSocket(Exception e) {
        return new NetworkException((byte) 2, 0, e);
    }

    /**
     * Order matters: ConnectException is a subclass of SocketException, so it must be tested first
     * to land in category 1 rather than 2. HttpException goes to category 4, as does any unmatched
     * exception.
     */
    public static NetworkException fromException(Exception e) {
        if ((e instanceof UnknownHostException)) {
            return new NetworkException((byte) 1, 0, e);
        }
        if ((e instanceof ConnectException)) {
            return new NetworkException((byte) 1, 0, e);
        }
        if ((e instanceof HttpException)) {
            return ofGeneral(e);
        } else if ((e instanceof SocketException)) {
            return ofSocket(e);
        }
        return ofGeneral(e);
    }
}
