/*
 * Adapts the generic IEvent interface to the AppsFlyerManager singleton, which does the actual SDK
 * work. init sets a process-wide flag once the manager's init returns without throwing, even when
 * the manager skipped setup because the context or key was missing. logEvent drops calls until
 * that flag is set. The purchase, UID and customer-id methods forward directly and rely on the
 * manager's own checks.
 */
package com.welvaren.third.af.core;

import android.content.Context;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.af.core.event.AppsFlyerManager;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyersEventImpl implements IEvent {
    /**
     * Static, so it is shared by every instance; only init sets it, and nothing in this class
     * clears it.
     */
    private static boolean initialized = false;

    @Override
    public boolean init(Context ctx, Params params, ThirdCallback callback) {
        Ut.logCommonI("AppsFlyersEventImpl", "start init appsflyer ");
        try {
            AppsFlyerManager.getInstance().init(ctx, callback);
            initialized = true;
        } catch (Exception e) {
            Ut.logCommonException(e);
            return false;
        }
        return true;
    }

    @Override
    public void logPurchaseEvent(Context ctx, String revenue, String orderId) {
        AppsFlyerManager.getInstance().logPurchaseEvent(ctx, revenue, orderId);
    }

    @Override
    public void logEvent(Context ctx, String event, Params params) {
        // Events logged before init are dropped, not queued.
        if (!initialized) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();

            // String entries go in first, so an object entry with the same key replaces the string
            // one, e.g. string "level"="3" plus object "level"=3 leaves 3.
            if (params != null) {
                map.putAll(params.getStringMap());
                map.putAll(params.getObjectMap());
            }

            AppsFlyerManager.getInstance().logEvent(ctx, event, map);
            Ut.logCommonI("AppsFlyersEventImpl", "AF 事件名称：" + event);
        } catch (Exception e) {
            Ut.logCommonException(e);
            // Failures are logged locally and also sent to the error reporter under code 105002
            // with the exception message.
            ReportManager.getInstance().reportError(105002, e.getMessage());
        }
    }

    public String getAFUid(Context context) {
        return AppsFlyerManager.getInstance().getAfUid(context);
    }

    public void setCustomerUserId(String uid) {
        AppsFlyerManager.getInstance().setCustomerUserId(uid);
    }

    /**
     * Always returns false; no named actions are handled here.
     */
    public boolean invoke(String name, Params params, ThirdCallback callback) {
        return false;
    }
}
