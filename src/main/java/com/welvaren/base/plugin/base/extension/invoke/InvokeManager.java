/*
 * Routes a method name, given as a string, to one of the image-picking calls on the SdkManager
 * singleton or to the captcha dialog. For the image calls it hands the caller's listener through
 * unchanged, so results reach the caller directly, and it returns true. Names that match no branch
 * are logged as errors and yield false.
 */
package com.welvaren.base.plugin.base.extension.invoke;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class InvokeManager {
	/**
	 * For the three image names the context must be an Activity, because it is cast without a
	 * check. For the camera and crop names, params must also be non-null, because their paths are
	 * read from it. The image names match in any letter case, while showCaptcha matches only with
	 * exact case.
	 */
	public static boolean invoke(final Context context, String methodName, SsjjHaiWaiParams params,
								 SsjjHaiWaiListener listener) {
		Ut.logBaseI("InvokeManager", "invoke methodName = " + methodName);
		if ("pickImageFromLocal".equalsIgnoreCase(methodName)) {
			SdkManager.getInstance().pickImageFromLocal((Activity) context, listener);
			return true;
		} else if ("pickImageFromCamera".equalsIgnoreCase(methodName)) {
			String outputPath = params.get("hw_param_camera_outputPath");
			SdkManager.getInstance().pickImageFromCamera((Activity) context, outputPath, params, listener);
			return true;
		} else if ("pickImageFromCrop".equalsIgnoreCase(methodName)) {
			String imagePath = params.get("hw_param_imagePath");
			String outputPath = params.get("hw_param_crop_outputPath");
			SdkManager.getInstance().pickImageFromCrop((Activity) context, imagePath, outputPath, params, listener);
			return true;
		} else if ("showCaptcha".equals(methodName)) {
			// Captcha outcomes are only logged and shown as toasts on the given context; the
			// caller's listener is never passed to the captcha.
			CaptchaCenter.getInstance().showHWCaptcha(context, "user01@mail.example", "", new CaptchaCenter.IHWCaptchaResultListener() {
				@Override
				public void onLoadErr(String errorStr) {
					Ut.logBaseI("InvokeManager", "onLoadErr: " + errorStr);
					Ut.toastMsg(context, "onLoadErr");
				}

				@Override
				public void onVerifySuc(String token, String ip_country, String ip, String verify_type, String verify_time, String userid) {
					Ut.logBaseI("InvokeManager", "verify successful, verifyType = " + token + ", apiCode = " + ip_country + ", token=" + ip +
					", validate=" + verify_type + ", verifyTimes=" + verify_time + ", paramJson=" + userid);
					Ut.toastMsg(context, "verify successful");
				}

				@Override
				public void onVerifyFail(String errorCode, String errorDesc, String extra) {
					Ut.logBaseI("InvokeManager", "onVerifyFail: " + errorCode);
					Ut.toastMsg(context, "onVerifyFail");
				}

				@Override
				public void onVerifyCancel(String errorCode) {
					Ut.logBaseI("InvokeManager", "onVerifyCancel: " + errorCode);
					Ut.toastMsg(context, "onVerifyCancel");
				}

				@Override
				public void onNoVerify(String jsonStrParams) {
					Ut.logBaseI("InvokeManager", "onNoVerify: " + jsonStrParams);
					Ut.toastMsg(context, "onNoVerify");
				}
			});
		}


		// Reached whenever no earlier branch has returned.
		Ut.logBaseE("InvokeManager",
				"invoke methodName = " + methodName + ", method does not exist");
		return false;
	}


}
