/*
 * Base for AppsFlyer SDK adapters. UID lookup and customer-id setting call AppsFlyerLib directly.
 * Subclasses supply init2, start2 and logEvent2. logPurchase builds the standard af_purchase
 * payload and sends it through the subclass's logEvent2.
 */
package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public abstract class AppsFlyerEventBase {

    public void logPurchase(Context context, String revenue, String orderId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        // The currency goes through AppsFlyerEntry to AppsFlyerManager, which holds the manifest
        // value read at init, or "" if init has not run.
        eventValue.put("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        // With no order id the payload has only revenue and currency, e.g. {af_revenue="9.99",
        // af_currency=...}.
        if (!Ut.isStringEmpty(orderId)) {
            eventValue.put("af_order_id", orderId);
        }
        logEvent2(context, "af_purchase", eventValue);
    }

    /**
     * 获取AF的uid
     */
    public String getAppsFlyerUid(Context ctx) {
        try {
            // Any exception from the SDK is logged and turned into "", the same value the manager
            // returns before init.
            return AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
        } catch (Exception e) {
            Ut.logCommonException(e);
            return "";
        }
    }

    /**
     * 设置自定义用户ID
     */
    public void setCustomerUserId2(String uid) {
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(uid);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    protected abstract void start2(Context context);

    public abstract void init2(Context context, String key, ThirdCallback callback);

    public abstract void logEvent2(Context context, String event, Map<String, Object> map);
}
