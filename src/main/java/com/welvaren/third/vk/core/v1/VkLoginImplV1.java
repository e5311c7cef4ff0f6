/*
 * Wraps the VK Android SDK login. init sets up the SDK with payments enabled, login opens the SDK
 * sign-in with fixed scopes, and onLoginResult must be given the activity result so the SDK can
 * turn it into a token. A success passes the token, secret and user id to the callback as code 0.
 * SDK errors and thrown exceptions report code 1 and also send an error report.
 */
package com.welvaren.third.vk.core.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.params.Params;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class VkLoginImplV1 implements ILogin {

	private static final String[] loginScopes = new String[] {		"friends",
			"offline", "groups", "nohttps", "wall",
			"photos" };
	
	@Override
	public boolean init(Context context, Params params, ThirdCallback callback) {
		try {
            VKSdk.initialize(context).withPayments();
            return true;
        } catch (Exception e) {
        	Ut.logCommonE("VkLoginImpl", "vk sdk init exception:" + e.getMessage());
        	return false;
        }
	}

	@Override
	public void login(Activity activity, Params params, ThirdCallback callback) {
		try {
            // This only launches the login; its outcome arrives through onLoginResult, and the
            // callback is used here only when the launch throws.
            VKSdk.login(activity, loginScopes);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onCallback(1, e.getMessage(), null);
            }
        }
	}

	@Override
	public void logout() {
		// Logout errors are printed and swallowed.
		try {
			VKSdk.logout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	

	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback) {
	    try {
	        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {
                    if (callback != null) {
                        Params param = new Params();
                        // vkLoginToken and vkUserId are the same keys the V2 login returns; the
                        // secret is only added on this path.
                        param.putString("vkLoginToken", res.accessToken);
                        param.putString("vkLoginSecret", res.secret);
                        param.putString("vkUserId", res.userId);
                        callback.onCallback(0, "vk login successful", param);
                    }
                    Ut.logCommonI("VkLoginImpl", "vk login successful");
                }

                @Override
                public void onError(VKError error) {
                    if (callback != null) {
                        callback.onCallback(1, error.errorMessage, null);
                    }
                    Ut.logCommonE("VkLoginImpl", "vk login error:" + error.errorMessage);

                    // Reports use the fixed code 203016, which the exception path below uses as
                    // well.
                    ReportManager.getInstance().reportError(
                            203016,
                            "vk login error code:" + error.errorCode + ", error message:" + error.errorMessage);
                }
            });
	    } catch (Throwable e) {
            if (callback != null) {
                callback.onCallback(1, "vk login exception: " + e.getMessage(), null);
            }
            Ut.logCommonE("VkLoginImpl", "vk login exception:" + e.getMessage());

            ReportManager.getInstance().reportError(
                    203016,
                    "vk login exception:" + e.getMessage());
        }
	}

    /**
     * Does nothing and returns false for every method name.
     */
    public boolean invoke(String method, Params params, ThirdCallback callback) {
        return false;
    }

}
