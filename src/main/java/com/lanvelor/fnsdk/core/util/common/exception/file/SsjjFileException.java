/*
 * A checked exception that carries an int error code next to its message. The message-only
 * constructor sets the code to 0. The class constants pair each code with a matching default
 * message.
 */
package com.lanvelor.fnsdk.core.util.common.exception.file;

/**
 * file 异常
 */

public class SsjjFileException extends Exception{

    public static final int CODE_FILE_PATH_ILLEGAL = 10000;
    public static final String MSG_FILE_PATH_ILLEGAL = "File path is illegal!";

    public static final int CODE_FILE_TYPE_NULL = 20001;
    public static final String MSG_FILE_TYPE_NULL = "File Type is null!";

    protected int errorCode;

    public SsjjFileException(String message) {
        super(message);
        errorCode = 0;
    }

    public SsjjFileException(int code, String message) {
        super(message);
        errorCode = code;
    }

    public int getExceptionCode() {
        return errorCode;
    }

}
