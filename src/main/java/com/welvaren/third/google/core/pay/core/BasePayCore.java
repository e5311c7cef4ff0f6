/*
 * Defines the contract each Google pay core implements (init, order, restore, queries, release)
 * and supplies shared helpers: a one-second duplicate-callback filter, a redeem request that
 * grants a promo or pre-registration item through the server, and a timestamp formatter. The
 * redeem path runs obtainSku to build a POST request from the manager's business config and
 * purchase fields. It then runs sendObtainSku to send it asynchronously and route the parsed
 * outcome to an ObtainCallback, logging start, success and failure events.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.List;

import org.json.JSONObject;

/**
 * Google支付版本基类
 *
 */
public abstract class BasePayCore {
    /**
     * Every event log and error report call in the redeem path receives this field.
     */
    protected Context context;
    protected GoogleProduct orderInfo;
    protected ThirdCallback callback;
    String sessionId = null;

    /**
     * 初始化
     */
    public abstract void init(Context context, String packageName);

    /**
     * 发起支付
     */
    public abstract void processOrder(Context context, GoogleProduct info, ThirdCallback callback);

    /**
     * 恢复未消耗的订单
     */
    public abstract void resume(Context context);

    public abstract void queryProducts(Context context, List<String> productIds, ThirdCallback tCallback);

    public abstract void queryPurchases(Context context, ThirdCallback tCallback);

    public abstract void release();

    /**
     * The field is static, so all instances share it and the duplicate filter spans every pay core
     * in the process.
     */
    static long lastCallTime = 0;

    /********
     * 统计同一时刻的多个回调，有效期1s，有效发起1次回调处理，抛弃其余回调
     */
    static boolean isDuplicateCall() {
        boolean ret = false;
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed, so
        // clock edits cannot skew the window.
        long curCallTime = SystemClock.elapsedRealtime();//开机到现在的时间

        long period = curCallTime - lastCallTime;
        // Example: an accepted call at 5000 ms stores 5000; a call at 5400 gives a period of 400
        // and is dropped without moving the mark, so a call at 6100 (period 1100) is accepted. A
        // period of exactly 0 is also accepted.
        if (0 < period && period < 1000) {
            ret = true;
        } else {
            lastCallTime = curCallTime;
        }

        return ret;
    }

    boolean isNonEmpty(String string) {
        return !Ut.isStringEmpty(string);
    }

    /**
     * Receives the outcome of a redeem request: obtainSuc hands back the data object given to
     * obtainSku unchanged, and obtainFailed receives a message text.
     */
    public interface ObtainCallback {
        void obtainSuc(Object data);

        void obtainFailed(String message);
    }

    void obtainSku(final Object data, final String productId, final String originalData, final String purchaseToken,
                   final String signature, final ObtainCallback obtainCallback){
        Ut.logCommonI("SsjjGoogle", "兑换码接口");

        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_dh_start", "");

        // A business config must be set on the manager beforehand, because its headers and params
        // are read below without a null check.
        RequestParams2 requestParams2 = GooglePayManager.getInstance().getBusinessConfig();

        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(GooglePayManager.getInstance().getRoleId())
                .setMethod(HttpRequest.HttpMethod.POST)
                .setCacheable(true)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .build();

        request.getParams().put("productId", productId);
        request.getParams().put("originalData", originalData);
        request.getParams().put("purchase_token", purchaseToken);
        request.getParams().put("signature", signature);

        Ut.logCommonI("SsjjGoogle", "obtainSku parameters:"
                + " productId = " + productId + ", originalData = " + originalData + ", purchaseToken = " + purchaseToken + ", signature = " + signature);

        // Product ids starting with pre_reg are sent with activity_type pre-registration; every
        // other id, including null or empty, is sent as promo-gif.
        if (!TextUtils.isEmpty(productId) && productId.startsWith("pre_reg")) {
            request.getParams().put("activity_type", "pre-registration");
        } else {
            request.getParams().put("activity_type", "promo-gif");
        }

        sendObtainSku(data, request, obtainCallback);
    }

    private void sendObtainSku(final Object data, final HttpRequest request, final ObtainCallback obtainCallback) {
        // The call runs asynchronously, so obtainSku returns before any callback fires. An HTTP
        // failure goes to onFailure, while a received body is judged a second time by
        // ResultParser.
        HttpHelper.createWithDefaultTimeout().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                String result = response.getMessage();

                Ut.logCommonI("SsjjGoogle", "send obtaion sku reuslt:" + result);

                ResultParser.parseStringResult(result, new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The parsed result is cast to String, but only the original data object,
                        // not the server reply, reaches obtainSuc.
                        onObtainSuccess((String) result);
                    }

                    @Override
                    public void onFailed(final String error, final JSONObject jsonObject) {
                        if (obtainCallback != null) {
                            obtainCallback.obtainFailed(error);
                        }

                        // Parser-level failures are reported with 104009 and transport failures
                        // below with 204010 plus the HTTP status, so the two cases can be told
                        // apart.
                        ReportManager.getInstance().reportError(104009, "obtainSku failed: " + error, request);
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_dh_fail", ReportManager.getKV("msg", error));
                    }

                    public void onObtainSuccess(String msg) {
                        Ut.logCommonI("SsjjGoogle", "获取道具成功...");

                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_dh_succ", "");

                        if (obtainCallback != null) {
                            obtainCallback.obtainSuc(data);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (obtainCallback != null) {
                            obtainCallback.obtainFailed(e.getMessage());
                        }

                        ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_dh_fail", ReportManager.getKV("msg", e.getMessage()));
                        ReportManager.getInstance().reportError(104009, "obtainSku failed: " + e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                if (obtainCallback != null) {
                    obtainCallback.obtainFailed(error.getMessage());
                }

                ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_dh_fail", ReportManager.getKV("msg", error.getMessage()));
                ReportManager.getInstance().reportError(204010, "obtainSku exception code: " + error.getHttpStatus()
                        + " msg: " + error.getMessage(), request);
            }
        });
    }

    public static String currentTimeString() {
        // The value stays empty if building the time throws, so callers get an empty string rather
        // than an exception.
        String curTimeString = "";
        try {
            Time newTime = new Time();
            newTime.setToNow();

            int year = newTime.year;
            int month = newTime.month;
            int day = newTime.monthDay;
            int hour = newTime.hour;
            int min = newTime.minute;
            int sec = newTime.second;

            // Time.month is 0-based, hence the +1, and no field is zero-padded: a month index of 2
            // prints as 3, and minute 7 prints as 7, not 07.
            curTimeString = year + "-" + (month + 1) + "-" + day + " " + hour + ":" + min + ":" + sec;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return curTimeString;
    }
}
