package com.welvaren.net;

/**
 * An exception of the SDK's own flows, with an optional error code.
 */
public class WelvarenException extends Exception {

    private static final long serialVersionUID = 1L;

    private int mErrorCode = 0;

    public WelvarenException(String message) {
        super(message);
    }

    public WelvarenException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public WelvarenException(Throwable cause) {
        super(cause);
    }
}
