/*
 * Adapts the IEvent contract to the TikTok Business SDK. init configures the SDK from a string
 * resource and the package name, initialises it and starts tracking; the other methods each build
 * a TikTok event and pass it to trackTTEvent, or change the identified user. Purchases take their
 * currency from the AppsFlyer entry, not from the caller. Finish_Guide events are rerouted back
 * through TikTokEntry under the standard tutorial name, where isUseEvent is checked again.
 */
package com.welvaren.third.tiktok.core;

import android.content.Context;

import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.log.DebugLogger;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

public class TikTokEventImpl implements IEvent {
    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        try {
            // The TikTok app id comes from the ssjj_tiktok_app_id string resource, while the SDK's
            // own app id is set to the package name.
            String appId = Ut.getResString(context, "ssjj_tiktok_app_id");
            TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(context.getApplicationContext())
                    .setAppId(context.getPackageName())
                    .setTTAppId(appId)
                    .setLogLevel(TikTokBusinessSdk.LogLevel.INFO);
            // Debug mode is opt-in through a global flag and has to be set on the config before
            // initializeSdk.
            if (Ut.isOpenThirdEventSdkDebugMode()) {
                Ut.logCommonI("打开TT测试模式");
                ttConfig.openDebugMode();
            }
            TikTokBusinessSdk.initializeSdk(ttConfig);
            Ut.logBaseI("TT初始化成功");
            // Tracking starts right after initialisation; any exception from config, init or start
            // is logged and reported as false.
            TikTokBusinessSdk.startTrack();
            return true;
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return false;
    }

    @Override
    public void logPurchaseEvent(Context act, String amount, String currency) {
        try {
            // The same amount string is parsed twice, as a double for the event value and a float
            // for the unit price with quantity 1; for "4.99" that gives value 4.99 and price
            // 4.99f. A non-numeric or null amount throws, is logged, and no event is sent.
            double d = Double.parseDouble(amount);
            float price = Float.parseFloat(amount);
            // The currency parameter is attached as the order property; the event's currency
            // itself comes from getCurrency.
            TikTokBusinessSdk.trackTTEvent(TTPurchaseEvent.newBuilder()
                    .setCurrency(getCurrency())
                    .setValue(d)
                    .setContents(TTContentParams.newBuilder()
                            .setContentCategory("game")
                            .setPrice(price)
                            .setQuantity(1)
                            .build())
                    .setContentType("inapp")
                    .addProperty("order", currency)
                    .build()
            );
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    @Override
    public void logEvent(Context act, String eventName, Params params) {
        //如果是Finish_Guide事件，转换成完成教程事件
        if ("Finish_Guide".equalsIgnoreCase(eventName) || "FinishGuide".equalsIgnoreCase(eventName)) {
            // Matching ignores case, so finish_guide converts too; the converted name no longer
            // matches, so the re-entry through TikTokEntry does not loop.
            Ut.logCommonI("事件转换，Finish_Guide转换成标准事件");
            TikTokEntry.getInstance().logEvent(act, EventName.COMPLETE_TUTORIAL.toString(), params);
            return;
        }

        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName);
        // String-keyed values become event properties; with null or empty params the event goes
        // out carrying only its name.
        if(params!=null && !params.getStringKeys().isEmpty()){
            for(String key : params.getStringKeys()){
                builder.addProperty(key, params.getString(key));
            }
        }

        if(params!=null && !params.getObjectKeys().isEmpty()){
            for(String key : params.getObjectKeys()){
                // Object-keyed entries are also read with getString before being added as
                // properties.
                builder.addProperty(key, params.getString(key));
            }
        }

        TikTokBusinessSdk.trackTTEvent(builder.build());
    }

    /**
     * Accepts no commands and always returns false.
     */
    public boolean invoke(String cmd, Params params, ThirdCallback callback) {
        return false;
    }

    //登录事件
    public void login() {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.LOGIN.toString()).build());
    }

    //安装事件
    public void logInstall() {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.INSTALL_APP.toString()).build());
    }


    //lanuch事件
    public void logLaunch() {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.LAUNCH_APP.toString()).build());
    }

    //创建角色事件
    public void logCreateRole(String roleId, String roleName) {
        // Role id and name are sent as the role_id and role_name properties.
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.CREATE_ROLE.toString())
                .addProperty("role_id", roleId)
                .addProperty("role_name", roleName)
                .build());
    }

    //注册事件
    public void logRegister() {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.REGISTRATION.toString()).build());
    }

    //setCustomerUserIdentify
    public void setCustomerUserIdentify(String userId, String roleName, String email, String phoneNum) {
        DebugLogger.logCommonInfo("setCustomerUserIdentify：" + userId + ",userName:" + roleName);
        // Logs out first so the new identity replaces any earlier one; each field that
        // Ut.isStringEmpty reports empty is replaced by the placeholder "uk" before identify.
        TikTokBusinessSdk.logout();
        TikTokBusinessSdk.identify(Ut.isStringEmpty(userId) ? "uk" : userId, Ut.isStringEmpty(roleName) ? "uk" : roleName, Ut.isStringEmpty(email) ? "uk" : email, Ut.isStringEmpty(phoneNum) ? "uk" : phoneNum);
    }

    public void logout() {
        TikTokBusinessSdk.logout();
    }

    private TTContentsEventConstants.Currency getCurrency() {
        // Maps the AppsFlyer currency code case-insensitively to one of five TikTok currencies,
        // re-reading the code for each comparison; anything else falls back to USD, so "krw" gives
        // KRW and "EUR" gives USD.
        if ("USD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.USD;
        } else if ("KRW".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.KRW;
        } else if ("JPY".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.JPY;
        } else if ("TWD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.TWD;
        } else if ("HKD".equalsIgnoreCase(AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode())) {
            return TTContentsEventConstants.Currency.HKD;
        } else {
            return TTContentsEventConstants.Currency.USD;
        }
    }
}
