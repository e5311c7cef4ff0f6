/*
 * A singleton front for the Google integrations that routes login, billing, Firebase analytics and
 * push, and integrity calls to separate implementation modules. The private constructor creates
 * each module only when its capability flag holds. The integrity module is created only when
 * Firebase App Check is on the classpath. Every public operation first checks the matching isUse*
 * method, which needs the module, sdkInfo.useSdk and the feature switch in GoogleSdkState. When
 * that check fails, most calls do nothing, and a few report code 1 to the caller's callback.
 * sdkInfo must already be a non-null GoogleSdkState before any isUse* check runs, because those
 * checks dereference it and cast it.
 */
package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.core.GoogleEventImpl;
import com.welvaren.third.google.core.GoogleIntegrityImpl;
import com.welvaren.third.google.core.GoogleLoginImpl;
import com.welvaren.third.google.core.GooglePurchaseImpl;
import com.welvaren.third.google.core.GooglePushImpl;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

public class GoogleEntry extends BaseEntry {
    /**
     * Holds the one shared entry, which getInstance creates on first use.
     */
    private static GoogleEntry instance = null;
    /**
     * Set by setLoginCallback; login uses it directly, and onActivityResult falls back to it when
     * no callback is passed.
     */
    private ThirdCallback loginCallback;

    /**
     * Each module field stays null when its flag was false at construction, and that makes the
     * matching isUse* check return false for the life of the object.
     */
    private IEvent eventModule;
    private ILogin loginModule;
    private ThirdInitializer purchaseModule;
    private ThirdInitializer pushModule;
    private ThirdInitializer integrityModule;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an entry.
     */
    public static GoogleEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                if (instance == null) {
                    instance = new GoogleEntry();
                }
            }
        }
        return instance;
    }

    private GoogleEntry() {
        if (hasEventLibs) {
            eventModule = new GoogleEventImpl();
        }
        if (hasLoginLibs) {
            loginModule = new GoogleLoginImpl();
        }
        if (hasPurchaseLibs) {
            purchaseModule = new GooglePurchaseImpl();
        }
        if (hasPushLibs) {
            pushModule = new GooglePushImpl();
        }
        // Uses a classpath probe rather than a fixed flag, so integrity support depends on which
        // Firebase libraries are packaged.
        if (hasIntergrityLib()) {
            integrityModule = new GoogleIntegrityImpl();
        }
    }

    @Override
    public void init(Context context) {
        // Only confirms that SDK info was assigned; without it the method logs an error and
        // returns, and module setup happens later through the init* methods.
        if (sdkInfo == null) {
            Ut.logCommonE("GoogleEntry", "请检查第三方SDK清单是否有加入Google SDK");
            return;
        }
    }

    /**
     * Fixed capability answers: login, purchase, event and push return true, while social, ad and
     * customer service return false.
     */
    @Override
    public boolean hasLoginLibs() {
        return true;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return true;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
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
        return true;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    /**
     * Class.forName throws ClassNotFoundException when App Check is absent; the catch turns that
     * into false instead of failing construction.
     */
    public boolean hasIntergrityLib() {
        boolean has = true;
        try {
            Class.forName("com.google.firebase.appcheck.FirebaseAppCheck");
        } catch (Exception e) {
            has = false;
        }
        return has;
    }

    @Override
    public void release() {
        // The cast holds because the constructor only ever assigns a GoogleLoginImpl to
        // loginModule.
        if (isUseLogin()) ((GoogleLoginImpl) loginModule).release();
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status code, such as missing or
     * out-of-date services, gives false.
     */
    public boolean IsPlayServicesAvailable(Context activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        //Check if play services is available
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        return resultCode == ConnectionResult.SUCCESS;
    }


    public void setLoginCallback(ThirdCallback callback) {
        // A null argument is ignored, so the previously set callback stays in place.
        if (callback != null) {
            loginCallback = callback;
        }
    }

    /**
     * google初始化接口
     *
     * @param context  activity
     */
    public void initLogin(Context context) {
        if (isUseLogin()) {
            // No params or callback are passed, so the boolean result is the only outcome, and it
            // is just logged.
            boolean init = loginModule.init(context, null, null);
            if (init) {
                Ut.logCommonI("GoogleEntry", "Google登录 初始化成功");
            } else {
                Ut.logCommonE("GoogleEntry", "Google登录 初始化失败");
            }
        }
    }

    public void initEvent(Context context) {
        if (isUseEvent()) {
            boolean init = eventModule.init(context, null, null);
            if (init) {
                Ut.logCommonI("GoogleEntry", "Google Firebase 初始化成功");
            } else {
                Ut.logCommonE("GoogleEntry", "Google Firebase 初始化失败");
            }
        }
    }

    public void getPurchaseProductInfo(Context context, ThirdCallback callback) {
        if (isUsePurchase()) {

        }
    }


    /**
     * When billing is off, a non-null callback still gets code 1 with empty Params, so the caller
     * receives an answer either way.
     */
    public void getBillingCountryCode(Context context, ThirdCallback callback) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).getBillingCountryCode(context, callback);
        } else {
            if (callback != null) {
                callback.onCallback(1, "not use google purchase", new Params());
            }
        }

    }

    /**
     * google firebase预测相关入口，在需要预测的activity里调用
     *
     * @param context activity
     */
    public void initFireBasePredict(Context context) {
        if (isUseEvent()) {
            // Prediction needs an Activity to scope the Remote Config listener; any other Context
            // is silently ignored.
            if (context instanceof Activity) {
                ((GoogleEventImpl) eventModule).initFireBasePredict((Activity) context);
            }
        }
    }


    /**
     * 用于设置Firebase的广告配置
     *
     * @param isOpenPrivacy boolean
     */
    public void setConsentMode(boolean isOpenPrivacy) {
        if (isUseEvent()) {
            ((GoogleEventImpl) eventModule).setConsentMode(isOpenPrivacy);
        }
    }


    public void getFirebaseData(ThirdCallback callback) {
        if (isUseEvent()) {
            ((GoogleEventImpl) eventModule).getFirebaseData(callback);
        }

    }


    /**
     * The token comes through the push module, so it depends on usePush rather than useEvent.
     */
    public void getFirebaseToken(ThirdCallback callback) {
        if (isUsePush()) {
            ((GooglePushImpl) pushModule).getFirebaseToken(callback);
        }
    }

    /**
     * 内购初始化
     *
     * @param context        Activity
     * @param googlePublicKey 谷歌公钥
     */
    public void initPurchase(Context context, String googlePublicKey) {
        if (isUsePurchase()) {
            Params initParams = new Params();
            // The public key travels to the billing module under the "keyGooglePublicKey" entry.
            initParams.putString("keyGooglePublicKey", googlePublicKey);
            boolean init = purchaseModule.init(context, initParams, null);
            if (init) {
                Ut.logCommonI("GoogleEntry", "Google Billing 初始化成功");
            } else {
                Ut.logCommonE("GoogleEntry", "Google Billing 初始化失败");
            }
        }
    }

    public void initIntegrity(Context context) {
        if (isUseIntegrity()) {
            Params params = new Params();
            // Success is reported in two places: the callback logs code 0 as success and any other
            // code as failure with its message, while a false return from init is logged as a
            // parameter error.
            boolean init = integrityModule.init(context, params, new ThirdCallback() {

                @Override
                public void onCallback(int i, String s, Params params) {
                    if (i == 0) {
                        Ut.logCommonI("GoogleEntry", "Google Integrity 初始化成功");
                    } else {
                        Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: " + s);
                    }
                }
            });
            if (!init) {
                Ut.logCommonE("GoogleEntry", "Google Integrity 初始化失败: 参数错误");
            }
        }
    }

    public void login(Activity context) {
        // The stored loginCallback receives the result; if setLoginCallback was never called, it
        // is null.
        if (isUseLogin()) {
            loginModule.login(context, null, loginCallback);
        } else {
            // When login is disabled, a set callback gets code 1, so the caller still learns the
            // outcome.
            if (loginCallback != null) {
                loginCallback.onCallback(1, "google login not supported", new Params());
            }
        }
    }

    public void logout() {
        if (isUseLogin()) {
            loginModule.logout();
        }
    }

    /**
     * google登录时会回调该方法
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     * @param callback    结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {
        if (isUseLogin()) {
            // 传入的callback为空时使用登录回调
            callback = callback == null ? loginCallback : callback;
            loginModule.onLoginResult(requestCode, resultCode, data, callback);
        }
    }

    /**
     * This and the following setters pass billing configuration on only while purchase is enabled;
     * values set while it is off are dropped, not kept for later.
     */
    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setOrderUrl(orderUrl);
        }
    }

    public void setPromoUrl(String promoUrl) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setPromoUrl(promoUrl);
        }
    }

    public void setPrePayUrl(String prePayUrl) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setPrePayUrl(prePayUrl);
        }
    }

    public void setClientKey(String key) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setClientKey(key);
        }
    }

    public void pay(Context context, GoogleProduct product, ThirdCallback callback) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).pay(context, product, callback);
        }
    }

    /**
     * When billing is off, a non-null callback gets code 1 with empty Params.
     */
    public void checkPurchaseInfo(final Context context, String info, ThirdCallback callback) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).checkPurchaseInfo(context, info, callback);
        } else {
            if (callback != null) {
                callback.onCallback(1, "不使用Google", new Params());
            }
        }

    }

    public void setEnterGame(boolean isEnterGame) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setEnterGame(isEnterGame);
        }
    }

    public void checkOrder(Context context) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).checkOrder(context);
        }
    }

    public void setUid(String uid) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setUid(uid);
        }
    }

    public void setServerId(String serverId) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setServerId(serverId);
        }
    }

    public void setAccessToken(String accessToken) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setAccessToken(accessToken);
        }
    }

    /**
     * When integrity is disabled, the callback is never invoked.
     */
    public void getIntegrityToken(Context context, ThirdCallback callback) {
        if (isUseIntegrity()) {
            ((GoogleIntegrityImpl) integrityModule).getIntegrityToken(context, callback);
        }
    }

    public void setCommonParams(RequestParams2 _commonParams) {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).setCommonParams(_commonParams);
        }
    }

    /**
     * Billing teardown is separate from release(), which only releases the login module.
     */
    public void purchaseRelease() {
        if (isUsePurchase()) {
            ((GooglePurchaseImpl) purchaseModule).release();
        }
    }

    /**
     * 购买支付事件上报
     *
     * @param context   context
     * @param eventName 事件名称
     * @param payload   拓展数据
     */
    public void logPurchaseEvent(Context context, String eventName, String payload) {
        if (isUseEvent()) {
            eventModule.logPurchaseEvent(context, eventName, payload);
        }
    }

    /**
     * 第三方事件上报
     *
     * @param context   context
     * @param eventName 事件名称
     * @param params    拓展数据
     */
    public void logEvent(Context context, String eventName, Params params) {
        if (isUseEvent()) {
            eventModule.logEvent(context, eventName, params);
        }
    }


    /**
     * All three conditions must hold, and the module null check comes first; sdkInfo is still
     * dereferenced and cast whenever a module exists.
     */
    public boolean isUseLogin() {
        return null != loginModule && sdkInfo.useSdk && ((GoogleSdkState) sdkInfo).useLogin;
    }

    public boolean isUseEvent() {
        return null != eventModule && sdkInfo.useSdk && ((GoogleSdkState) sdkInfo).useEvent;
    }

    public boolean isUsePurchase() {
        return null != purchaseModule && sdkInfo.useSdk && ((GoogleSdkState) sdkInfo).usePurchase;
    }

    public boolean isUsePush() {
        return null != pushModule && sdkInfo.useSdk && ((GoogleSdkState) sdkInfo).usePush;
    }

    public boolean isUseIntegrity() {
        return null != integrityModule && sdkInfo.useSdk && ((GoogleSdkState) sdkInfo).useIntegrity;
    }
}
