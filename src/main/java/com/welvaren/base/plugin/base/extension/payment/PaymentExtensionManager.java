/*
 * Payment helpers for the SDK. One opens the web top-up page in a browser, with the current role
 * and server attached as query parameters. Two others query Google for the billing country code or
 * a product's currency code. Each of these posts a timeout runnable on the shared main-thread
 * handler and races it against the Google callback through an AtomicBoolean, so exactly one
 * fallback or real result is delivered. getCzkgInfo decides whether a top-up entry may be shown by
 * comparing the role level with PayUiHelper's pay status. If a pay-config request is still in
 * flight, it first waits for it on a background thread.
 */
package com.welvaren.base.plugin.base.extension.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.PayUiHelper;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 支付扩展Manager类
 */
public class PaymentExtensionManager {
    /**
     * Bound to the main looper, so both timeout runnables run on the main thread; removeCallbacks
     * removes only the specific runnable instance passed to it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在浏览器中打开充值网页
     */
    public static void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        Ut.logBaseI("PaymentExtensionManager", "调用openCzWebsite");
        // A null context ends the call silently; the listener is not invoked on any path of this
        // method.
        if (context == null) {
            Ut.logBaseE("PaymentExtensionManager", "传入context为空");
            return;
        }
        String areaId = params.get("hw_param_areaId");
        String roleId = params.get("hw_param_roleId");
        String serverId = params.get("hw_param_serverId");
        // An empty areaId is only logged; the request is still built and area_id is still added
        // with that value.
        if (Ut.isStringEmpty(areaId)) {
            Ut.logBaseE("PaymentExtensionManager", "传入的areaId为空");
        }
        String mUrl = ApiEndpoints.sDefaultWebPayUrl;
        // A non-empty value from getLoginToken replaces the default web pay URL as the base
        // address of the page.
        if (!Ut.isStringEmpty(UiStateHolder.getInstance().getLoginToken())) {
            mUrl = UiStateHolder.getInstance().getLoginToken();
        }
        // Shared request fields from AppInfo are merged in first, then the role and server values
        // are added after them.
        RequestParams2 cmParams = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setUrl(mUrl)
                .setMethod(HttpRequest.HttpMethod.GET)
                .addParams(cmParams.getParams())
                .addParam("area_id", areaId);
        if (!Ut.isStringEmpty(roleId)) {
            builder.addParam("role_id", roleId);
        }
        if (!Ut.isStringEmpty(serverId)) {
            // The server id is sent under both server_id and serverId keys.
            builder.addParam("server_id", serverId);
            builder.addParam("serverId", serverId);
        }
        HttpRequest httpRequest = builder.build();
        // Only the resulting URL string is used; it is handed to a browser below.
        String url = httpRequest.buildFullUrl();
        Ut.logBaseI("PaymentExtensionManager", "打开链接为：" + url);
        // When opening with the system browser reports false, the second browser helper is tried
        // with the same URL.
        if (!Ut.openUrlBySystemBrowser(context, url)) {
            Ut.openUrlByBrowser(context, url);
        }
    }

    /**
     * 获取账单国家代码callback
     */
    public interface CountryCodeCallback {
        /**
         * 国家代码回调
         */
        void onCountryCode(String countryCode);
    }

    public static void getBillingCountryCode(Context context, CountryCodeCallback callback) {
        // Defaults the wait for Google to 3000 ms before falling back to the device region.
        getBillingCountryCode(context, 3000L, callback);
    }

    /**
     * 获取谷歌账单国家代码
     */
    public static void getBillingCountryCode(Context context, long timeoutMs, CountryCodeCallback callback) {
        // A null callback means nothing can be delivered. A null context with a valid callback
        // delivers an empty string.
        if (context == null || callback == null) {
            Ut.logBaseE("PaymentExtensionManager", "getBillingCountryCode: context or callback is null");
            if (callback != null) {
                callback.onCountryCode("");
            }
            return;
        }
        // Set by whichever of the timeout or the Google callback runs first; the loser sees true
        // and does nothing. This guarantees onCountryCode is called only once.
        final AtomicBoolean finished = new AtomicBoolean(false);
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true)) {
                    Ut.logBaseE("PaymentExtensionManager", "获取谷歌地区代码超时，使用设备地区代码");
                    String deviceNationCode = getDeviceCountryCode(context);
                    callback.onCountryCode(deviceNationCode);
                }
            }
        };
        // Posted before the query starts, so a Google call that is slow or never answers still
        // resolves. With the default 3000 ms, a reply at 3500 ms arrives after the timeout has
        // already delivered the device code, and that reply is ignored at the check below.
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);
        GoogleEntry.getInstance().getBillingCountryCode(context, new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params params) {
                if (!finished.compareAndSet(false, true)) {
                    Ut.logBaseI("PaymentExtensionManager", "getBillingCountryCode回调已过期，忽略");
                    return;
                }
                // Cancels the pending timeout once the real answer has won, so it does not run
                // later.
                mainHandler.removeCallbacks(timeoutRunnable);
                String nationCode;
                // A non-zero code or null params falls back to the device region code, just as a
                // timeout does.
                if (code == 0 && params != null) {
                    nationCode = params.getString("google_billing_country_code");
                    Ut.logBaseI("PaymentExtensionManager", "获取到的谷歌地区代码: " + nationCode);
                } else {
                    Ut.logBaseE("PaymentExtensionManager", "获取谷歌地区代码失败，尝试使用设备地区代码");
                    nationCode = getDeviceCountryCode(context);
                }
                callback.onCountryCode(nationCode);
            }
        });
    }


    /**
     * 获取设备地区代码
     */
    private static String getDeviceCountryCode(Context context) {
        // An empty result is still returned, so callers can receive an empty country code.
        String deviceNationCode = Ut.getSystemLanguageRegion(context);
        if (!Ut.isStringEmpty(deviceNationCode)) {
            Ut.logBaseI("PaymentExtensionManager", "使用设备地区代码: " + deviceNationCode);
        } else {
            Ut.logBaseE("PaymentExtensionManager", "获取设备地区代码失败，返回空值");
        }
        return deviceNationCode;
    }

    /**
     * 获取商品的currencyCode
     */
    public static void getPurchaseCurrencyCode(Context context, String subid, SsjjHaiWaiListener listener) {
        // Defaults the wait for Google to 3000 ms before falling back to the region's default
        // currency.
        getPurchaseCurrencyCode(context, subid, 3000L, listener);
    }

    public static void getPurchaseCurrencyCode(Context context, String subid, long timeoutMs, SsjjHaiWaiListener listener) {
        if (listener == null) {
            Ut.logBaseE("PaymentExtensionManager", "getPurchaseCurrencyCode: callback is null");
            return;
        }
        // Bad input still reports code 0 with the default currency. Callers can tell this case
        // apart only by the message.
        if (context == null || Ut.isStringEmpty(subid)) {
            Ut.logBaseE("PaymentExtensionManager", "获取Google币失败，传入参数错误，使用默认币种");
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("price_currency_code", getDefaultCurrencyCode());
            listener.onCallback(0, "传入参数错误，使用默认币种", params);
            return;
        }
        final AtomicBoolean finished = new AtomicBoolean(false);
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true)) {
                    Ut.logBaseE("PaymentExtensionManager", "获取Google币种超时，使用默认币种");
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("price_currency_code", getDefaultCurrencyCode());
                    listener.onCallback(0, "获取Google币种超时，使用默认币种", params);
                }
            }
        };
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);
        // The product id is both the query argument and the key under which the result is read
        // back.
        GoogleEntry.getInstance().checkPurchaseInfo(context, subid, new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params params) {
                if (!finished.compareAndSet(false, true)) {
                    Ut.logBaseI("PaymentExtensionManager", "checkPurchaseInfo回调已过期，忽略");
                    return;
                }
                mainHandler.removeCallbacks(timeoutRunnable);
                SsjjHaiWaiParams outParams = new SsjjHaiWaiParams();
                // Lookup order is a GoogleProduct object stored under the product id, then a JSON
                // string under the same key, then the regional default. Every outcome reports code
                // 0 with price_currency_code set.
                if (code == 0 && params != null) {
                    Object obj = params.getObject(subid);
                    if (obj instanceof GoogleProduct) {
                        GoogleProduct googleProduct = (GoogleProduct) obj;
                        // A product with an empty currency falls through to the string lookup
                        // instead of returning.
                        if (!Ut.isStringEmpty(googleProduct.getPriceCurrencyCode())) {
                            String currencyCode = googleProduct.getPriceCurrencyCode();
                            Ut.logBaseI("PaymentExtensionManager", "获取Google币种成功:" + currencyCode);
                            outParams.add("price_currency_code", currencyCode);
                            listener.onCallback(0, "获取币种成功", outParams);
                            return;
                        }
                    }
                    String result = params.getString(subid);
                    if (!Ut.isStringEmpty(result)) {
                        try {
                            // For example, a result of {"price_currency_code":"EUR"} yields EUR. A
                            // parse exception or an empty value falls through to the default
                            // below.
                            JSONObject json = new JSONObject(result);
                            String deviceCurrencyCode = Ut.getJsonString(json, "price_currency_code", "");
                            Ut.logBaseI("PaymentExtensionManager", "获取Google币种成功:" + deviceCurrencyCode);
                            if (!Ut.isStringEmpty(deviceCurrencyCode)) {
                                outParams.add("price_currency_code", deviceCurrencyCode);
                                listener.onCallback(0, "获取币种成功", outParams);
                                return;
                            }
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                        outParams.add("price_currency_code", getDefaultCurrencyCode());
                        Ut.logBaseI("PaymentExtensionManager", "解析google返回值失败，使用默认币种");
                        listener.onCallback(0, "解析google返回值失败，使用默认币种", outParams);
                    } else {
                        Ut.logBaseI("PaymentExtensionManager", "获取Google币种失败，使用默认币种");
                        outParams.add("price_currency_code", getDefaultCurrencyCode());
                        listener.onCallback(0, "获取Google币种失败，使用默认币种", outParams);
                    }
                } else {
                    Ut.logBaseI("PaymentExtensionManager", "获取Google币种失败，使用默认币种");
                    outParams.add("price_currency_code", getDefaultCurrencyCode());
                    listener.onCallback(0, "获取Google币种失败，使用默认币种", outParams);
                }
            }
        });
    }


    /**
     * 查询是否能显示充值跳转
     */
    public static void getCzkgInfo(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // A null listener ends the call silently. A null context or params reports code 1 with
        // null params, unlike the code 0 used by the other helpers.
        if (listener == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo callback is null");
            return;
        }
        if (context == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo context is null");
            listener.onCallback(1, "context is null", null);
            return;
        }
        if (params == null) {
            Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo params is null");
            listener.onCallback(1, "params is null", null);
            return;
        }
        // While the pay config is still being fetched, the wait with argument 15 runs on a new
        // thread so the caller's thread is not blocked. The result is dispatched whether or not
        // the wait succeeded.
        if (PayServerConfig.getInstance().isRequesting()) {
            Ut.logBaseI("PaymentExtensionManager", "getCzkgInfo waiting for pay config to complete");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = PayServerConfig.getInstance().awaitConfig(15L);
                    if (success) {
                        Ut.logBaseI("PaymentExtensionManager", "getCzkgInfo pay config completed, proceeding with callback");
                    } else {
                        Ut.logBaseE("PaymentExtensionManager", "getCzkgInfo wait for pay config timeout or interrupted");
                    }
                    dispatchCzkgInfo(context, params, listener);
                }
            }).start();
        } else {
            dispatchCzkgInfo(context, params, listener);
        }
    }

    private static void dispatchCzkgInfo(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        // The decision and the callback run through Ut.runOnUiThread, whether the caller or the
        // waiting thread reached here.
        Ut.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                SsjjHaiWaiParams tmpParams = new SsjjHaiWaiParams();
                // The role level from params takes priority; AppInfo's stored level is used only
                // when it is empty.
                String roleLevel = params.getStringParam("hw_param_roleLevel");
                if (Ut.isStringEmpty(roleLevel)) {
                    roleLevel = AppInfo.getInstance().getRoleLevel();
                    Ut.logBaseI("PaymentExtensionManager", "getCzkgInfo roleLevel is empty, using default role level: " + roleLevel);
                }
                if (Ut.isStringEmpty(roleLevel)) {
                    tmpParams.add("hw_param_show_pmt_pp", "false");
                    listener.onCallback(0, "roleLevel is empty", tmpParams);
                    return;
                }
                // Showing is possible only while a trade is running. If the pay status is
                // negative, the level is not parsed and the entry shows, even for a non-numeric
                // level. Otherwise, with status 10, level "12" shows and level "5" falls through
                // to "not show". A non-numeric level such as "abc" triggers the parse error path.
                if (PayUiHelper.isTradeRunning()) {
                    try {
                        if (PayUiHelper.getPayStatus() < 0 || Integer.parseInt(roleLevel) >= PayUiHelper.getPayStatus()) {
                            tmpParams.add("hw_param_show_pmt_pp", "true");
                            listener.onCallback(0, "show", tmpParams);
                            return;
                        }
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                        tmpParams.add("hw_param_show_pmt_pp", "false");
                        listener.onCallback(0, "parse role level error", tmpParams);
                        return;
                    }
                }
                tmpParams.add("hw_param_show_pmt_pp", "false");
                listener.onCallback(0, "not show", tmpParams);
            }
        });
    }


    /**
     * 获取默认币种
     */
    private static String getDefaultCurrencyCode() {
        // Regions are checked in order and the first match wins: Korea gives KRW, Japan gives JPY,
        // and the HK area gives TWD. Global or unmatched regions keep USD.
        String currencyCode = "USD";
        if (Region.isGlobalArea()) {
            currencyCode = "USD";
        } else if (Region.isKoreanArea()) {
            currencyCode = "KRW";
        } else if (Region.isJapanArea()) {
            currencyCode = "JPY";
        } else if (Region.isHKArea()) {
            currencyCode = "TWD";
        }
        return currencyCode;
    }
}
