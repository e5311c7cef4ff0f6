package com.welvaren.net;

/**
 * An error that ended an SDK dialog: its message, error code (the url it was on is not kept).
 */
public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
