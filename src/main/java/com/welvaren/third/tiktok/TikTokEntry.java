/*
 * Singleton gateway for TikTok event tracking: each public logging method first checks isUseEvent,
 * then forwards to a TikTokEventImpl, which exists only if the inherited hasEventLibs flag was
 * true at construction. Tracking is live only when sdkInfo is set, its useSdk is true and, cast to
 * TikTokSdkState, its useEvent is true. Calls made before that configuration arrives are silently
 * dropped. initEvent is the step that initialises the TikTok SDK and starts tracking. Login,
 * purchase, social, ad, push and customer-service capabilities all report false.
 */
package com.welvaren.third.tiktok;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.core.TikTokEventImpl;
import com.welvaren.utils.Ut;

public class TikTokEntry extends BaseEntry {
    /**
     * Lazily created by getInstance; the private constructor keeps it the only instance.
     */
    private static TikTokEntry instance;
    /**
     * Stays null when the plugin classes were absent at construction; isUseEvent checks this, so
     * no forwarding method dereferences it.
     */
    private IEvent event;

    private TikTokEntry() {
        if (hasEventLibs) {
            event = new TikTokEventImpl();
        }
    }

    public static TikTokEntry getInstance() {
        if (instance == null) {
            synchronized (TikTokEntry.class) {
                if (instance == null) {
                    instance = new TikTokEntry();
                }
            }
        }

        return instance;
    }

    @Override
    public void init(Context context) {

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
        try {
            // Probes for the adapter class by name, so the TikTok plugin counts as present only if
            // it is on the classpath; a missing class is logged rather than thrown.
            Class.forName("com.lanvelor.fnsdk.tool.tiktok.FNToolAdapter");
            return true;

        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有TT插件");
            return false;
        }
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

    /**
     * 初始化TT事件
     */
    public void initEvent(Context context) {
        if (isUseEvent()) {
            // Params and callback are passed as null; the result only selects which log line is
            // written, so a failed init is not retried here.
            if (event.init(context, null, null)) {
                Ut.logCommonI("TikTokEntry", "tiktok 初始化成功");
            } else {
                Ut.logCommonI("TikTokEntry", "tiktok 初始化失败");
            }
        }
    }

    public boolean isUseEvent() {
        if (sdkInfo == null) {
            return false;
        }

        // The null check above and event != null guard the cast and later calls; sdkInfo must be a
        // TikTokSdkState or the cast throws ClassCastException.
        return event != null && this.sdkInfo.useSdk && ((TikTokSdkState) sdkInfo).useEvent;
    }

    /**
     * 购买事件
     */
    public void logPurchaseEvent(Context act, String amount, String currency) {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT充值：" + amount + "," + currency);
            event.logPurchaseEvent(act, amount, currency);
        }
    }

    /**
     * 普通事件
     */
    public void logEvent(Context act, String eventName, Params params) {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT 普通：" + eventName);
            event.logEvent(act, eventName, params);
        }
    }

    /**
     * 登录
     */
    public void login() {
        // The cast is needed because login and the other TikTok-specific events are not on IEvent;
        // it holds because event is only ever created as a TikTokEventImpl.
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT登录事件");
            ((TikTokEventImpl) event).login();
        }
    }

    public void logCreateRole(String roleId, String roleName) {
        if (isUseEvent()) {
            ((TikTokEventImpl) event).logCreateRole(roleId, roleName);
        }
    }

    public void logRegister() {
        if (isUseEvent()) {
            ((TikTokEventImpl) event).logRegister();
        }
    }

    /**
     * 安装
     */
    public void install() {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT安装事件");
            ((TikTokEventImpl) event).logInstall();
        }
    }

    /**
     * launch
     */
    public void launch() {
        if (isUseEvent()) {
            Ut.logBaseI("TikTokEntry", "打点TT launch事件");
            ((TikTokEventImpl) event).logLaunch();
        }
    }

    /**
     * Clears the identified TikTok user; setCustomerUserIdentify also logs out before identifying.
     */
    public void logout() {
        if (isUseEvent()) {
            ((TikTokEventImpl) event).logout();
        }
    }

    /**
     * Nothing to do: TikTok event tracking uses no activity results or teardown here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    @Override
    public void release() {

    }

    /**
     * 关联用户
     */
    public void setCustomerUserIdentify(String userId, String userName, String email, String phoneNum) {
        // Each empty field reaches TikTok as the placeholder "uk" rather than being skipped.
        if (isUseEvent()) {
            ((TikTokEventImpl) event).setCustomerUserIdentify(userId, userName, email, phoneNum);
        }
    }
}
