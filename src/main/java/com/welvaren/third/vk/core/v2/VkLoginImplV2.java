/*
 * Runs VK ID login through a separate VkLoginActivity. init starts the VK ID SDK by reflection, so
 * there is no compile-time reference to it, and it returns false if the SDK is missing. login
 * passes optional challenge values to the activity under request code 1001. onLoginResult turns
 * that activity's result into callback codes: 0 for success, 2 for cancel and 1 for error.
 */
package com.welvaren.third.vk.core.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.params.Params;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.vk.core.VkLoginActivity;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.log.DebugLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VkLoginImplV2 implements ILogin {
	
	@Override
	public boolean init(Context context, Params params, ThirdCallback callback) {
		try {
			DebugLogger.logBaseInfo("进行vk初始化");
			// This reads the static Companion field and calls its init(Context); a missing class,
			// field or method, or any throw from init, results in false.
			Class VKSdkClass = Class.forName("com.vk.id.VKID");
			Field companionObjectField = VKSdkClass.getField("Companion");
			Object companionObject = companionObjectField.get(null);  // 静态字段

			// 调用 Companion 的 init 方法
			Method initMethod = companionObject.getClass().getMethod("init", Context.class);
			initMethod.invoke(companionObject, context);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void login(Activity activity, Params params, ThirdCallback callback) {
		// params must be non-null; each challenge extra is set only when its value is present.
		String codeChallengeMethod = params.getString("codeChallengeMethod");
		String codeChallenge = params.getString("codeChallenge");
		// 启动 VkLoginActivity
		Intent intent = new Intent(activity, VkLoginActivity.class);
		if (codeChallengeMethod != null) {
			intent.putExtra("vkCodeChallengeMethod", codeChallengeMethod);
		}
		if (codeChallenge != null) {
			intent.putExtra("vkCodeChallenge", codeChallenge);
		}
		// 1001 must match the request code that onLoginResult checks for.
		activity.startActivityForResult(intent, 1001);  // 启动并等待回调
	}
	
	/**
	 * No logout step is done on this path.
	 */
	@Override
	public void logout() {
	}	

	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback) {
		// Results with other request codes are only logged, so every activity result can be passed
		// in.
		if (requestCode == 1001) {
			try {
				if (resultCode == Activity.RESULT_OK) {
					Ut.logBaseI("VkLoginImpl", "vk client login successful");
					if (callback != null) {
						Params param = new Params();
						// When a callback exists and data is null, this line throws and the catch
						// reports code 1; missing extras come through as null.
						param.putString("vkLoginToken", data.getStringExtra("vkLoginToken"));
						param.putString("vkUserId", data.getStringExtra("vkUserId"));
						param.putString("VK_AUTH_CODE", data.getStringExtra("VK_AUTH_CODE"));
						param.putString("VK_AUTH_DEVICE_ID", data.getStringExtra("VK_AUTH_DEVICE_ID"));
						param.putString("vkCodeChallenge", data.getStringExtra("vkCodeChallenge"));
						param.putString("vkAuthState", data.getStringExtra("vkAuthState"));
						callback.onCallback(0, "vk login successful", param);
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Ut.logBaseI("VkLoginImpl", "vk login cancel");
					if (callback != null) {
						callback.onCallback(2, "user cancel", null);
					}
				} else {
					// The fallback text is used only when data is null; a data without vkErrorMsg
					// gives a null message.
					String message;
					if (data != null) {
						message = data.getStringExtra("vkErrorMsg");
					} else {
						message = "未知错误";
					}
					if (callback != null) {
						callback.onCallback(1, message, null);
					}
					Ut.logCommonE("VkLoginImpl", "vk client login error:" + message);

					ReportManager.getInstance().reportError(
							203016,
							" error message:" + message);
				}

			} catch (Exception e) {
				if (callback != null) {
					callback.onCallback(1, "vk login exception: " + e.getMessage(), null);
				}
				Ut.logCommonE("VkLoginImpl", "vk login exception:" + e.getMessage());

				ReportManager.getInstance().reportError(
						203016,
						"vk login exception:" + e.getMessage());
			}
		}else {
			Ut.logBaseI("VkLoginImpl", "登录时间id：" + requestCode);
		}
	}

    /**
     * Does nothing and returns false for every method name.
     */
    public boolean invoke(String method, Params params, ThirdCallback callback) {
        return false;
    }

}
