/*
 * Xsolla channel built on ApiPayFlow. startPay first drops an expired cached payment link and then
 * defers to the inherited flow. queryOrder parses the order response handed to it and shows the
 * returned URL in an embedded PayWebView pushed onto the PayView. The last successful URL, its
 * billing number and its time are kept in static fields, so all instances share one cache, and a
 * failed parse falls back on that cache while it is still filled. createRequestParams adds the
 * Xsolla fields on top of the shared parameters from buildCommonParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.http.client.model.HttpRequest;

import org.json.JSONObject;

/**
 * Xsolla支付渠道
 */
public class XsollaPayChannel extends ApiPayFlow {

    // URL缓存（10秒有效期）
    private static String cachedPayUrl;
    /**
     * Set only on a successful parse. It is not reset when the cache is cleared, and the expiry
     * check reads it only while cachedPayUrl is nonempty.
     */
    private static long cacheTimeMillis;
    /**
     * Billing number taken from the same response as cachedPayUrl. It is empty when that response
     * had no billing_no, or after expiry.
     */
    private static String cachedBillingNo;

    @Override
    public void startPay(Context context, AbstractPayView holder, PayView payView,
                         WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode) {
        // Expiry is checked only here, before the new order starts, and an empty URL skips the
        // check. The comparison is strict: with a success at t = 0, a retry at 8 s keeps the URL,
        // but a retry at 12 s clears it, so a failure on that attempt only shows a toast.
        if (!Ut.isStringEmpty(cachedPayUrl)
                && System.currentTimeMillis() - cacheTimeMillis > 10 * 1000) {
            Ut.logBaseI("xsolla url缓存过期，刷新缓存");
            cachedPayUrl = "";
            cachedBillingNo = "";
        }
        super.startPay(context, holder, payView, info, payTypeKey, product, couponCode);
    }

    @Override
    protected void queryOrder(final Context context, final PayView view, final Product product,
                              String response, final HttpRequest request) {
        // 请求失败时若有缓存url则沿用缓存
        ResultParser.parseResultWithData(response, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((ResultParser.ParsedResult) data);
            }

            /**
             * 处理支付结果
             */
            public void handleResult(ResultParser.ParsedResult data) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");

                // All three cache fields are overwritten together so that the URL, billing number
                // and timestamp always describe one response. A missing billing_no is stored as an
                // empty string.
                cachedPayUrl = data.getContent();
                cachedBillingNo = data.getDataString("billing_no", "");
                cacheTimeMillis = System.currentTimeMillis();

                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());

                PayWebView webView = new PayWebView(context);
                webView.setCallback(product);
                // The billing number is attached only for product ids in isListedCode's fixed
                // list. Other products get a web view without it.
                if (isListedCode(product.getId())) {
                    webView.setBillingNo(cachedBillingNo);
                }
                // The listener comes from PayChannelBase.setListener. When it is null, nothing is
                // set on the view.
                if (getListener() != null) {
                    webView.setPayInfo(getListener());
                }

                // The page is loaded, titled with the product name, before the view is pushed.
                webView.loadTitledUrl(context, cachedPayUrl, product.getName());
                view.pushPage(webView);
            }

            @Override
            public void onFailed(String msg, JSONObject response) {
                // With no cached URL, the failure is logged and its message, if any, is toasted.
                // Otherwise the success-path web view setup runs against the cached URL and
                // billing number, without refreshing the timestamp and without the api_t_cz_succ
                // event.
                if (Ut.isStringEmpty(cachedPayUrl)) {
                    Ut.logBaseE("result=" + msg);
                    if (msg != null) {
                        Ut.toastMsg(context, msg);
                    }
                } else {
                    Ut.logBaseI("xsolla 采用缓存url");
                    ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
                    ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());
                    PayWebView webView = new PayWebView(context);
                    webView.setCallback(product);
                    if (isListedCode(product.getId())) {
                        webView.setBillingNo(cachedBillingNo);
                    }
                    if (getListener() != null) {
                        webView.setPayInfo(getListener());
                    }

                    webView.loadTitledUrl(context, cachedPayUrl, product.getName());
                    view.pushPage(webView);
                }
            }

            @Override
            public void onException(Exception e) {
                // Exceptions never fall back on the cache, even while a URL is held.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
            }
        }, new String[]{"billing_no"}, new String[0]);
    }

    @Override
    protected String getApiPath() {
        // Endpoint path that this override supplies for the order request of the inherited flow.
        return ApiEndpoints.sXsollaPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode) {
        // Starts from the shared fields (product_id, optional server and role, payment_method,
        // return_url) and then adds the Xsolla-specific ones.
        RequestParams2 requestParams = buildCommonParams(info, product);
        // Fixed value; the payTypeKey argument is not used in this method.
        requestParams.putParam("pay_type_key", "xsollapay");
        requestParams.putParam("get_money", info.money);
        requestParams.putParam("callback_info", info.callbackInfo);
        requestParams.putParam("coupon_code", couponCode);
        // The product payId is sent as pay_id.
        requestParams.putParam("pay_id", product.getPayId());
        return requestParams;
    }
}
