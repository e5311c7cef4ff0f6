/*
 * Checked exception holding an optional message, with no fields of its own.
 */
package com.welvaren.third.google.core.pay.core.codec;

public class PayException extends Exception {
    public PayException() {
    }

    public PayException(String message) {
        super(message);
    }
}
