/*
 * Uses reflection to load an app-info class by name, obtain its singleton through getInstance, and
 * cache Method handles for its common-request-params, client-key and rid getters. init must run
 * before the getters can return real values. Until then, or after any failed lookup, the getters
 * log and fall back to an empty RequestParams2 or "". Client key and rid are cached after the
 * first non-empty result, while common params are fetched again on every call. Exceptions from
 * loading or invoking are caught and logged through Ut instead of reaching the caller.
 */
package com.welvaren.utils.business.commonparams;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

import java.lang.reflect.Method;

/**
 * 通用参数管理器（从AppInfo获取）
 */
public class CommonParamsManager {

    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static CommonParamsManager instance;

    /**
     * Set by init; if loading fails it stays null and loadMethods returns at once.
     */
    private Class<?> appInfoClass;
    /**
     * Value returned by getInstance, used as the receiver for every later reflective call.
     */
    private Object appInfo;
    private Method commonParamsMethod;
    private Method clientKeyMethod;
    private Method ridMethod;
    /**
     * Cached results; they stay null until a lookup returns a value.
     */
    private String clientKey;
    private String rid;

    private CommonParamsManager() {
    }

    public static CommonParamsManager getInstance() {
        if (instance == null) {
            synchronized (CommonParamsManager.class) {
                if (instance == null) {
                    instance = new CommonParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化（使用反射获取AppInfo）
     */
    public void init() {
        try {
            // 加载AppInfo类
            appInfoClass = Class.forName("com.welvaren.base.plugin.base.init.data.AppInfo");
            // The class needs an accessible no-arg constructor; without one the catch below logs
            // and appInfo stays null.
            Object newInstance = appInfoClass.newInstance();
            // 获取单例实例
            Method getInstanceMethod = appInfoClass.getMethod("getInstance");
            appInfo = getInstanceMethod.invoke(newInstance);
            loadMethods();
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    /**
     * 使用反射获取方法
     */
    private void loadMethods() {
        if (appInfoClass == null) {
            return;
        }
        // Each getter is looked up in its own try, so one missing method does not stop the other
        // two from loading.
        try {
            // 获取getCommonHttpRequestInfo方法
            commonParamsMethod = appInfoClass.getMethod("getCommonHttpRequestInfo", String.class);
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "Failed to get getCommonHttpRequestInfo method: " + e.getMessage());
        }

        try {
            // 获取getClientKey方法
            clientKeyMethod = appInfoClass.getMethod("getClientKey");
        } catch (Exception e) {
            Ut.logBaseE("CommonParamsManager", "Failed to get getClientKey method: " + e.getMessage());
        }

        try {
            // 获取getFnRid方法
            ridMethod = appInfoClass.getMethod("getFnRid");
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "Failed to get getRid method: " + e.getMessage());
        }
    }

    /**
     * 获取通用参数（使用反射调用AppInfo的getCommonHttpRequestInfo方法）
     */
    public RequestParams2 getCommonParams() {
        // Passes an empty domain to the one-argument overload.
        return getCommonParams("");
    }

    /**
     * 获取通用参数（使用反射调用AppInfo的getCommonHttpRequestInfo方法）
     */
    public RequestParams2 getCommonParams(String domain) {
        // Returned unchanged when the method or receiver is missing or the invocation throws.
        RequestParams2 result = new RequestParams2();
        try {
            if (commonParamsMethod != null && appInfo != null) {
                result = (RequestParams2) commonParamsMethod.invoke(appInfo, domain);
            } else {
                Ut.logCommonE("CommonParamsManager", "getCommonParams: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getCommonParams error: " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取ClientKey（使用反射）
     */
    public String getClientKey() {
        // Only a non-empty cached value short-circuits, so a null or empty result means another
        // reflective call next time.
        if (!Ut.isStringEmpty(clientKey)) {
            return clientKey;
        }

        try {
            if (clientKeyMethod != null && appInfo != null) {
                clientKey = (String) clientKeyMethod.invoke(appInfo);
            } else {
                Ut.logCommonE("CommonParamsManager", "getClientKey: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getClientKey error: " + e.getMessage());
        }
        // A null result becomes "", so callers need no null check.
        return clientKey != null ? clientKey : "";
    }

    /**
     * 获取Rid（使用反射）
     */
    public String getRid() {
        // Same caching rule as getClientKey: only a non-empty rid is reused.
        if (!Ut.isStringEmpty(rid)) {
            return rid;
        }

        try {
            if (ridMethod != null && appInfo != null) {
                rid = (String) ridMethod.invoke(appInfo);
            } else {
                Ut.logCommonE("CommonParamsManager", "getRid: method or instance is null");
            }
        } catch (Exception e) {
            Ut.logCommonE("CommonParamsManager", "getRid error: " + e.getMessage());
        }
        return rid != null ? rid : "";
    }
}
