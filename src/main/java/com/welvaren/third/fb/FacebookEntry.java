/*
 * Routes Facebook login, event logging and sharing through one lazily created singleton that holds
 * one implementation per feature and a shared CallbackManager. Each feature method first checks
 * its isUse* gate and otherwise does nothing, except login, which reports a failure. The login and
 * share code register their handlers on getCallbackManager(), so results reach them only after
 * init has created the manager and the host forwards activity results through onActivityResult.
 * sdkInfo comes from BaseEntry and must be a FacebookSdkInfo, because every gate casts it.
 */
package com.welvaren.third.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.core.FacebookEventImpl;
import com.welvaren.third.fb.core.FacebookLoginImpl;
import com.welvaren.third.fb.core.FacebookSocialImpl;
import com.welvaren.third.params.Params;
import com.welvaren.third.params.StringQuad;
import com.welvaren.utils.Ut;

public class FacebookEntry extends BaseEntry {
    private static final String TAG = "FacebookEntry";

    private static FacebookEntry instance;
    private ILogin fbLogin;
    private IEvent fbEvent;
    private FacebookSocialImpl fbSocial;
    private CallbackManager callbackManager;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static FacebookEntry getInstance() {
        if (instance == null) {
            synchronized (FacebookEntry.class) {
                if (instance == null) {
                    instance = new FacebookEntry();
                }
            }
        }
        return instance;
    }

    /**
     * All three implementations are built because the has*Libs overrides below return true for
     * login, event and social; the isUse* gates still test them for null.
     */
    private FacebookEntry() {
        if (hasLoginLibs())
            fbLogin = new FacebookLoginImpl();
        if (hasEventLibs())
            fbEvent = new FacebookEventImpl();
        if (hasSocialLibs())
            fbSocial = new FacebookSocialImpl();
    }

    /**
     * The CallbackManager is created only if isUseLogin() holds right now, so sdkInfo must be set
     * and the Facebook SDK initialized first; otherwise getCallbackManager() stays null for both
     * login and share.
     */
    @Override
    public void init(Context context) {
        if (sdkInfo == null)
            Ut.logCommonE(TAG, "请检查第三方SDK清单是否有加入FB SDK");
        if (isUseLogin())
            callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean hasLoginLibs() {
        return true;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return true;
    }

    @Override
    public boolean hasEventLibs() {
        return true;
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

    /**
     * Hands the result to the CallbackManager so the Facebook login and share handlers registered
     * on it get their outcome; without this forwarding those handlers never fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * With the login gate closed the caller still gets a result: code 1 and an empty Params, the
     * same error code the login implementation uses.
     */
    public void login(Activity activity, final ThirdCallback callback) {
        if (isUseLogin()) {
            fbLogin.login(activity, null, callback);
        } else {
            if (callback != null) {
                callback.onCallback(1, "fb login not supported", new Params());
            }
        }
    }

    public void logout() {
        if (isUseLogin()) {
            fbLogin.logout();
        }
    }

    public void initEvent(Context context) {
        if (isUseEvent()) {
            if (fbEvent.init(context, null, null)) {
                Ut.logCommonI(TAG, "fb 事件初始化成功");
            } else {
                Ut.logCommonI(TAG, "fb 事件初始化失败");
			}
        }
    }

    public void logPurchaseEvent(Context context, String amount,
			String orderID) {
		if (isUseEvent()) {
			fbEvent.logPurchaseEvent(context, amount, orderID);
		}
	}

    public void logEvent(Context context, String eventName, Params params) {
        if (isUseEvent()) {
            fbEvent.logEvent(context, eventName, params);
        }
    }

    public void shareToFB(Activity activity, final StringQuad quad, final ThirdCallback callback) {
        if (isUseSocial()) {
            fbSocial.share(activity, quad, callback);
        }
    }

    /**
     * True only when all of these hold: sdkInfo set, fbLogin built, the SDK-wide useSdk flag, the
     * useLogin flag from the last refresh, and FacebookSdk initialized; isUseEvent and isUseSocial
     * repeat this with their own flag.
     */
    public boolean isUseLogin() {
        if (sdkInfo == null) return false;
        return fbLogin != null && sdkInfo.useSdk && ((FacebookSdkInfo)sdkInfo).useLogin && FacebookSdk.isInitialized();
    }

    public boolean isUseEvent() {
        if (sdkInfo == null) return false;
        return fbEvent != null && sdkInfo.useSdk && ((FacebookSdkInfo)sdkInfo).useEvent && FacebookSdk.isInitialized();
    }

    public boolean isUseSocial() {
        if (sdkInfo == null) return false;
        return fbSocial != null && sdkInfo.useSdk && ((FacebookSdkInfo)sdkInfo).useSocial && FacebookSdk.isInitialized();
    }

    public CallbackManager getCallbackManager(){
        return this.callbackManager;
    }
}
