package com.lanvelor.common.fromfn.web.captcha;

import org.json.JSONObject;

/**
 * Result of one captcha verification as the page's onVerify call reports it.
 */
public class CaptchaVerifyEntry {
	public boolean verify;
	public int code;
	public String token = "";
	public String validate = "";
	public String verifyTimes = "";

	/**
	 * Reads the page's JSON; malformed text throws so that the page is answered with -1.
	 */
	public void parseVerify(String paramStr) throws Exception {
		JSONObject obj = new JSONObject(paramStr);
		verify = obj.optBoolean("verify", false);
		code = obj.optInt("code", 0);
		token = obj.optString("token", "");
		validate = obj.optString("validate", "");
		verifyTimes = obj.optString("verifyTimes", "");
	}
}
