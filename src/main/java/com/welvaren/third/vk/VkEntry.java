/*
 * Wraps VK login and social features behind a lazily created singleton. The constructor picks the
 * login implementation by probing which VK SDK classes are on the classpath, and creates the
 * social implementation when the social libraries are present. Every public operation first checks
 * isUseLogin or isUseSocial, which depend on sdkInfo, a VkSdkState. shareToVK and joinGroup set
 * the static pendingSocialCallback flag. The next onActivityResult then sends the login result to
 * the social implementation instead of the caller's callback.
 */
package com.welvaren.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.params.Params;
import com.welvaren.third.params.StringQuad;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.vk.core.VKNoImpl;
import com.welvaren.third.vk.core.VkSocialImpl;
import com.welvaren.third.vk.core.v1.VkLoginImplV1;
import com.welvaren.third.vk.core.v2.VkLoginImplV2;
import com.welvaren.utils.Ut;

/**
 * VK平台封装
 */
public class VkEntry extends BaseEntry {

    /**
     * Static, so it is shared with every caller. It is set before a social action starts and
     * cleared on the first activity result that sees it, so only that one result is diverted.
     */
    public static boolean pendingSocialCallback = false;

    private static VkEntry instance;

    /**
     * Left null when the base class reports no login libraries. isUseLogin checks for null before
     * any call through it.
     */
    private ILogin loginImpl;
    private VkSocialImpl socialImpl;

    /**
     * Written by VkLoginActivity after a successful token login, so other code can read the VK
     * token and user id from the singleton.
     */
    public String vkToken;
    public long vkUserId;

    /**
     * Private, so instances come only from getInstance. Each implementation is created only when
     * the base class flags say its libraries exist.
     */
    private VkEntry() {
        if (hasLoginLibs) {
            loginImpl = createLoginImplFactory();
        }
        if (hasSocialLibs) {
            socialImpl = new VkSocialImpl();
        }
    }

    /**
     * Double-checked locking. The second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static VkEntry getInstance() {
        if (instance == null) {
            synchronized (VkEntry.class) {
                if (instance == null) {
                    instance = new VkEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // A null sdkInfo means VK is not in the configured SDK list. This branch only logs;
        // isUseLogin then returns false, so nothing is initialised.
        if (sdkInfo == null) {
            Ut.logCommonI("VkEntry", "请检查第三方SDK清单是否有加入Vk SDK");
        }
        if (isUseLogin()) {
            loginImpl.init(context, null, null);
        }
    }

    @Override
    public boolean hasLoginLibs() {
        try {
            // Login and social probe the same class, so they are always reported present or absent
            // together.
            Class.forName("com.lanvelor.fnsdk.tool.vk.FNToolConfig");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有vk插件");
            return false;
        }
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        try {
            Class.forName("com.lanvelor.fnsdk.tool.vk.FNToolConfig");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有vk插件");
            return false;
        }
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callbackInfo) {
        Ut.logCommonI("VkEntry", "doOnActivityResult vk");
        // With the flag set, the inner callback passes only the result code on to
        // callVKSocialMethod, and the message and data are dropped. Without the flag, the caller's
        // callbackInfo receives the full login result.
        if (isUseLogin() || isUseSocial()) {
            if (pendingSocialCallback) {
                //使用vk登录社交功能时vk登录回调
                pendingSocialCallback = false;
                Ut.logCommonI("使用vk社交功能时vk登录回调");
                loginImpl.onLoginResult(requestCode, resultCode, data, new ThirdCallback() {
                    @Override
                    public void onCallback(int result, String msg, Params data) {
                        callVKSocialMethod(result);
                    }
                });
            } else {
                //普通的vk登录回调
                Ut.logCommonI("vk登录回调");
                loginImpl.onLoginResult(requestCode, resultCode, data, callbackInfo);
            }
        }
    }


    /**
     * vk登录
     *
     * @param activity            activity
     * @param codeChallenge       codeChallenge
     * @param codeChallengeMethod codeChallengeMethod
     */
    public void login(Activity activity, String codeChallenge, String codeChallengeMethod) {
        // The challenge values travel to the implementation as Params under codeChallenge and
        // codeChallengeMethod. The callback is null because the outcome arrives later through
        // onActivityResult.
        if (isUseLogin()) {
            Params params = new Params();
            params.putString("codeChallenge", codeChallenge);
            params.putString("codeChallengeMethod", codeChallengeMethod);
            loginImpl.login(activity, params, null);
        }
    }

    /**
     * vk退出
     */
    public void logout() {
        if (isUseLogin()) {
            loginImpl.logout();
        }
    }

    /**
     * vk分享
     *
     * @param activity 当前activity
     * @param sQuad    Vk分享参数
     * @param callback 回调
     */
    public void shareToVK(Activity activity, StringQuad sQuad, ThirdCallback callback) {
        // The flag is set only when social is enabled, so a normal login result is not diverted to
        // the social path.
        if (isUseSocial()) {
            pendingSocialCallback = true;
            socialImpl.shareToVK(activity, sQuad, callback);
        }
    }

    /**
     * vk加群
     *
     * @param activity 当前activity
     * @param type     类型
     * @param groupId  社群g_id
     * @param callback 回调信息
     */
    public void joinGroup(Activity activity, Integer type, String groupId, ThirdCallback callback) {
        if (isUseSocial()) {
            // Same pattern as shareToVK: the flag must be set before the social call so the login
            // result it triggers is routed back here.
            pendingSocialCallback = true;
            socialImpl.joinGroup(activity, type, groupId, callback);
        }
    }

    /**
     * Forwards the login result code from a diverted activity result so the social implementation
     * can continue its pending action.
     */
    public void callVKSocialMethod(int result) {
        if (isUseSocial()) {
            socialImpl.callSocialMethod(result);
        }
    }

    public boolean isUseLogin() {
        if (sdkInfo == null) {
            return false;
        }
        // Assumes sdkInfo is a VkSdkState. All three conditions must hold: an implementation
        // exists, the SDK is in use, and the login function is enabled.
        return (loginImpl != null && sdkInfo.useSdk && ((VkSdkState) sdkInfo).loginEnabled);
    }

    public boolean isUseSocial() {
        if (sdkInfo == null) {
            return false;
        }
        return (socialImpl != null && sdkInfo.useSdk && ((VkSdkState) sdkInfo).socialEnabled);
    }

    public ILogin createLoginImplFactory() {
        // The order matters: the newer VK ID SDK (com.vk.id.VKID) wins when both are present. The
        // older com.vk.sdk.VKSdk is tried only if that probe fails.
        try {
            // 优先检测新版本 VK ID SDK
            Class.forName("com.vk.id.VKID");
            return new VkLoginImplV2();
        } catch (Exception e) {
            Ut.logBaseW("不是新 VK SDK");

            // 回退检测旧版本 VK SDK
            try {
                Class.forName("com.vk.sdk.VKSdk");
                return new VkLoginImplV1();
            } catch (Exception e2) {
                Ut.logBaseW("也不是旧 VK SDK");
                // With neither SDK present, VKNoImpl answers every login and login result with
                // failure code 1.
                return new VKNoImpl();
            }
        }
    }
}
