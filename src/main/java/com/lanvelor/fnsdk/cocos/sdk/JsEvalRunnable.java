/*
 * Runs on the engine thread and evaluates a call to onCallbackFNSDK with the payload in the script
 * engine. It uses the evalString bridge looked up by reflection for the Cocos version that
 * FNSDKCocos detected.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

class JsEvalRunnable implements Runnable {

	private final String payload;

	JsEvalRunnable(String payload) {
		this.payload = payload;
	}

	@Override
	public void run() {
		// A lookup happens only while nothing is cached and the version matches. With
		// COCOS_VERSION still -1, both lookups are skipped and the failure branch logs.
		if (FNSDKCocos.mRunJS == null && FNSDKCocos.COCOS_VERSION == 3) {
			try {
				Class cls = Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
				FNSDKCocos.mRunJS = cls.getMethod("evalString", String.class);
			} catch (Exception e) {
			}
		}

		if (FNSDKCocos.mRunJS == null && FNSDKCocos.COCOS_VERSION == 2) {
			try {
				Class cls = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
				FNSDKCocos.mRunJS = cls.getMethod("evalString", String.class);
			} catch (Exception e) {
			}
		}

		if (FNSDKCocos.mRunJS != null) {
			try {
				String functionName = "onCallbackFNSDK(";
				String msg = "";
				// The payload is inserted as is, without quoting, so it must be a valid script
				// expression. For example, {"a":1} gives onCallbackFNSDK({"a":1}), and null gives
				// onCallbackFNSDK().
				if (payload != null) {
					msg += payload;
				}

				String result = functionName + msg + ")";
				// evalString is static, so it is invoked with a null target.
				FNSDKCocos.mRunJS.invoke(null, result);
			} catch (Exception e) {
				LogUtil.e("call to cocos js exception: " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			LogUtil.e("call to cocos js failed");
		}
	}
}
