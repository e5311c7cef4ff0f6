/*
 * Holds the single AppsFlyerEventBase implementation and the currency code read from manifest
 * meta-data, reached through an enum-backed singleton. init must run first: until it creates the
 * implementation, logEvent, logPurchaseEvent and setCustomerUserId do nothing and getAfUid returns
 * "". init reads the key and currency, then builds AppsFlyerVersion6Impl and passes it the key and
 * the caller's callback.
 */
package com.welvaren.third.af.core.event;

import android.content.Context;

import com.welvaren.third.af.core.event.impl.AppsFlyerEventBase;
import com.welvaren.third.af.core.event.impl.AppsFlyerVersion6Impl;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;

import java.util.Map;

public class AppsFlyerManager {

    /**
     * Null until init finds a non-empty key; every forwarding method checks it.
     */
    private AppsFlyerEventBase impl;
    /**
     * Read before the key check, so it is updated even when init stops for a missing key.
     */
    private String currency = "";

    public static AppsFlyerManager getInstance() {
        return Singleton.INSTANCE.getManager();
    }

    public void init(Context context, ThirdCallback callback) {
        if (context == null) {
            return;
        }

        String appsflyerKey = Ut.getMetaDataString(context, "com.welvaren.appsflyer.key");
        currency = Ut.getMetaDataString(context, "com.welvaren.appsflyer.currency");

        if (Ut.isStringEmpty(appsflyerKey)) {
            Ut.logBaseE("AppsFlyerManager", "appsFlyerKey is null");
            return;
        }

        // Each successful init replaces the implementation and initializes the SDK again.
        impl = new AppsFlyerVersion6Impl();
        impl.init2(context, appsflyerKey, callback);
    }

    public void logEvent(Context ctx, String event, Map<String, Object> map) {
        if (ctx == null || impl == null) {
            return;
        }

        impl.logEvent2(ctx, event, map);
    }

    public void logPurchaseEvent(Context ctx, String revenue, String orderId) {
        // A purchase with an empty revenue string is dropped; the order id may be empty.
        if (ctx == null || Ut.isStringEmpty(revenue) || impl == null) {
            return;
        }
        impl.logPurchase(ctx, revenue, orderId);
    }

    public String getAfUid(Context ctx) {
        if (ctx == null || impl == null) {
            return "";
        }
        return impl.getAppsFlyerUid(ctx);
    }

    public void setCustomerUserId(String userId) {
        if (impl == null) {
            return;
        }
        impl.setCustomerUserId2(userId);
    }

    public String getCurrencyCode() {
        return currency;
    }

    /**
     * Enum singleton: the JVM creates INSTANCE once, on first use of this enum, with thread-safe
     * class initialization.
     */
    enum Singleton {
        INSTANCE;
        private final AppsFlyerManager manager;

        Singleton() {
            manager = new AppsFlyerManager();
        }

        public AppsFlyerManager getManager() {
            return manager;
        }
    }
}
