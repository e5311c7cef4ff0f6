/*
 * Checked exception with a message and a protected error code, zero by default.
 */
package com.welvaren.utils.common.error;

public class BaseException extends Exception {

	protected int errorCode = 0;

	public BaseException(String detailMessage) {
		super(detailMessage);
	}
}
