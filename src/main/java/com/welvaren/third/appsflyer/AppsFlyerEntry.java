/*
 * Public entry point for AppsFlyer event tracking, kept as a lazily created singleton. Each public
 * operation first checks isUseEvent, which needs an event implementation, SDK info, the SDK
 * enabled and the event function enabled. If any of these fails, the call does nothing or returns
 * "". Enabled calls go to AppsFlyersEventImpl, which forwards to AppsFlyerManager. initEvent
 * should run before logging, since events are dropped until initialization. Only hasEventLibs
 * reports true; the other capability checks return false, and release and onActivityResult do
 * nothing.
 */
package com.welvaren.third.appsflyer;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.af.core.AppsFlyersEventImpl;
import com.welvaren.third.af.core.event.AppsFlyerManager;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;

public class AppsFlyerEntry extends BaseEntry {
    private static AppsFlyerEntry instance;
    private IEvent eventImpl;

    public static AppsFlyerEntry getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the inner
        // check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppsFlyerEntry.class) {
                if (instance == null) {
                    instance = new AppsFlyerEntry();
                }
            }
        }
        return instance;
    }

    private AppsFlyerEntry() {
        // Without the inherited event-libs flag, eventImpl stays null and isUseEvent is always
        // false.
        if (hasEventLibs) {
            eventImpl = new AppsFlyersEventImpl();
        }
    }

    @Override
    public void init(Context appContext) {
        // init only logs when the SDK list has no AppsFlyer entry; the SDK itself is started by
        // initEvent.
        if (sdkInfo == null) {
            Ut.logCommonE("AppsFlyerEntry", "请检查第三方SDK清单是否有加入AF SDK");
        }
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    /**
     * 判断是否启用事件统计功能
     */
    public boolean isUseEvent() {
        if (sdkInfo == null) {
            return false;
        }
        // sdkInfo must be an AppsFlyerState, or the cast throws. Example: useSdk true but
        // funcEvent absent gives eventEnabled false, so this returns false.
        return (eventImpl != null) && sdkInfo.useSdk && ((AppsFlyerState) sdkInfo).eventEnabled;
    }

    /**
     * 初始化
     *
     * @param ctx      Context
     * @param callback ThirdCallback
     */
    public void initEvent(Context ctx, ThirdCallback callback) {
        if (isUseEvent()) {
            // No params are passed; the key and currency come from manifest meta-data instead.
            if (eventImpl.init(ctx, null, callback)) {
                Ut.logCommonI("AppsFlyerEntry", "AppsFlyer 初始化成功");
            } else {
                Ut.logCommonI("AppsFlyerEntry", "AppsFlyer 初始化失败");
            }
        }
    }

    /**
     * 获取货币单位（美元、人民币等）
     */
    public String getAppsflyerCurrencyCode() {
        // This is not gated by isUseEvent, so it returns the manager's value even when events are
        // off; the value is "" before the manager's init.
        return AppsFlyerManager.getInstance().getCurrencyCode();
    }

    /**
     * 获取AF用户id
     */
    public String getAfUid(Context context) {
        if (isUseEvent()) {
            // The cast is needed because getAFUid is not part of IEvent.
            return ((AppsFlyersEventImpl) eventImpl).getAFUid(context);
        }
        return "";
    }

    /**
     * 设置自定义用户id
     *
     * @param uid uid
     */
    public void setCustomerUserId(String uid) {
        if (isUseEvent()) {
            ((AppsFlyersEventImpl) eventImpl).setCustomerUserId(uid);
        }
    }

    /**
     * The purchase is recorded as an af_purchase event, with the currency taken from the manager.
     */
    public void logPurchaseEvent(Context context, String revenue, String orderId) {
        if (isUseEvent()) {
            eventImpl.logPurchaseEvent(context, revenue, orderId);
        }
    }

    /**
     * 事件报告
     *
     * @param context   Context
     * @param eventName 事件
     * @param params    参数
     */
    public void logEvent(Context context, String eventName, Params params) {
        if (isUseEvent()) {
            eventImpl.logEvent(context, eventName, params);
        }
    }
}
