/*
 * Puts the VK SDK login behind the ILogin interface. login starts VK authorization with a fixed
 * scope list. The outcome arrives as an activity result, which the host must pass to
 * onLoginResult. That method turns the access token into Params with code 0, or reports code 1 on
 * failure. init and invoke do nothing and return false, and hasLib checks at runtime whether the
 * VK SDK classes are present.
 */
package com.welvaren.third.vk.core;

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

public class VkLoginImpl implements ILogin {
    /**
     * Scopes requested from VK on every login.
     */
    private static final String[] permissions = {"friends", "offline", "groups", "wall", "photos"};
    @Override
    public void login(Activity activity, Params loginData, ThirdCallback callback) {
        // Catching Throwable also covers linkage errors when the SDK isn't bundled. Any failure
        // goes to the callback as code 1 with the throwable's message.
        try {
            VKSdk.login(activity, permissions);
        } catch (Throwable t) {
            if (callback != null) {
                callback.onCallback(1, t.getMessage(), null);
            }
        }
    }

    @Override
    public void logout() {
        // Logout failures are swallowed without logging.
        try {
            VKSdk.logout();
        } catch (Throwable throwable) {

        }
    }

    @Override
    public boolean init(Context context, Params loginData, ThirdCallback callback) {
        return false;
    }

    public boolean invoke(String action, Params loginData, ThirdCallback callback) {
        return false;
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback) {
        try {
            // On success the SDK calls onResult, which sends code 0 with token, secret and user id
            // under the keys below. Those keys are what callers must read.
            VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {
                    if (callback != null) {
                        Params vkDate = new Params();
                        vkDate.putString("vkLoginToken", res.accessToken);
                        vkDate.putString("vkLoginSecret", res.secret);
                        vkDate.putString("vkUserId", res.userId);
                        callback.onCallback(0, "vk login successful", vkDate);
                    }
                    Ut.logCommonI("VkLoginImpl", "vk login successful");
                }

                // Errors give code 1, and are logged and reported under event 203016, the same id
                // the exception path uses.
                public void onError(VKError error) {
                    if (callback != null) {
                        callback.onCallback(1, error.errorMessage, null);
                    }
                    Ut.logCommonE("VkLoginImpl", "vk login error:" + error.errorMessage);
                    ReportManager.getInstance().reportError(203016, "vk login error code:" + error.errorCode + ", error message:" + error.errorMessage);
                }
            });
        } catch (Throwable t) {
            // Covers exceptions thrown by the SDK call itself rather than login errors delivered
            // through onError.
            if (callback != null) {
                callback.onCallback(1, "vk login exception: " + t.getMessage(), null);
            }
            Ut.logCommonE("VkLoginImpl", "vk login exception:" + t.getMessage());
            ReportManager.getInstance().reportError(203016, "vk login exception:" + t.getMessage());
        }
    }

    /**
     * Probes with Class.forName so callers can skip VK login when the SDK is absent, without
     * triggering a class-loading failure.
     */
    public boolean hasLib() {
        try {
            Class.forName("com.vk.sdk.VKSdk");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("VkLoginImpl", "vk login lib is not exist");
            return false;
        }
    }
}
