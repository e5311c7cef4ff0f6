/*
 * Sets the inherited error code next to the message, since BaseException's constructor accepts
 * only a message.
 */
package com.welvaren.utils.common.errorcode;

import com.welvaren.utils.common.error.BaseException;

public class ErrorCodeException extends BaseException {
	
	public ErrorCodeException(int errorCode, String msg){
		super(msg);
		this.errorCode = errorCode;
	}
}
