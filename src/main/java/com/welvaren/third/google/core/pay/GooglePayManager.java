/*
 * Holds one process-wide payment entry point that owns a single pay core and forwards order,
 * restore, product and purchase queries to it. init must run first with a non-null context,
 * because until then payCore stays null and every forwarding method does nothing. The session
 * values stored here (user, server, token, role, channel, business config) are shared state that
 * pay cores read back through getInstance, as BasePayCore does when it builds redeem requests.
 */
package com.welvaren.third.google.core.pay;

import android.content.Context;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.core.pay.core.BasePayCore;
import com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion8;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.business.query.RequestParams2;

import java.util.List;

/**
 * Google支付服务类
 */
public class GooglePayManager {
    private BasePayCore payCore;
    private String appId;
    private String userId;
    private String serverId;
    private String oauthToken;
    private String domain;
    private String roleId;
    private String channel;
    private boolean initialized = false;
    private static GooglePayManager instance = null;
    private RequestParams2 businessConfig;

    /**
     * 获取实例
     */
    public static GooglePayManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化支付实例
     */
    public void init(Context context, String domain) {
        // With a null context nothing is created and payCore keeps its previous value; each init
        // with a context replaces the core with a fresh one.
        if (null != context) {
            payCore = createPayCore();
            payCore.init(context, domain);
        }
    }

    public void processOrder(Context context, GoogleProduct googleProduct, ThirdCallback callback) {
        if (null != payCore) {
            payCore.processOrder(context, googleProduct, callback);
        }
    }

    /**
     * 恢复未消耗的订单
     */
    public void resume(Context context) {
        // Unlike the other forwarders, restoring also needs the initialized flag, which starts
        // false and is changed only by setInitialized.
        if (null != payCore && this.initialized) {
            payCore.resume(context);
        }
    }

    public void queryProducts(Context context, List<String> products, ThirdCallback callback) {
        if (null != payCore) {
            payCore.queryProducts(context, products, callback);
        }
    }

    public void queryPurchases(Context context, ThirdCallback callback) {
        if (null != payCore) {
            payCore.queryPurchases(context, callback);
        }
    }

    /**
     * payCore is not cleared afterwards, so later calls still reach the released core.
     */
    public void release() {
        if (null != payCore) {
            payCore.release();
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOauthToken() {
        return this.oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public RequestParams2 getBusinessConfig() {
        return businessConfig;
    }

    public void setBusinessConfig(RequestParams2 businessConfig) {
        this.businessConfig = businessConfig;
    }

    /**
     * This is the only place that picks the concrete core class, and init calls it on every run
     * with a context.
     */
    private BasePayCore createPayCore() {
        BasePayCore baseCore;
        baseCore = new SsjjHaiWaiGooglePayVersion8();
        return baseCore;
    }
}
