package net.jalvovia;

/**
 * Carries a failure either as a status code with a message or as a wrapped cause, with code left
 * at 0.
 */
public class HttpException2 extends Exception {
    int code;
    String message;

    public HttpException2(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public HttpException2(Throwable cause) {
        super(cause);
        this.message = cause.getMessage();
    }
}
