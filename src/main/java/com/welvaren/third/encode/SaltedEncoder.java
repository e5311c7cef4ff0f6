/*
 * Builds a salted Base64 string: the input plus the result of Ut.getRandomCharAndNum(3) is encoded
 * via Ut, then another such value is put in front; empty input or an empty encoding gives "".
 */
package com.welvaren.third.encode;

import com.welvaren.utils.Ut;

public class SaltedEncoder {

	/**
	 * base64随机数加密字符串 
	 * 
	 * @param str
	 *            需要加密的字符串
	 */
	public static String encodeWithSalt(String str) {
		if (Ut.isStringEmpty(str))
			return "";
		String encode_base64 = Ut.encodeBase64ToString(str + Ut.getRandomCharAndNum(3));
		if (Ut.isStringEmpty(encode_base64))
			return "";
		encode_base64 = Ut.getRandomCharAndNum(3) + encode_base64;
		return encode_base64;
	}
}
