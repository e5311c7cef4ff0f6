/*
 * Drives a scan-style payment through the ResultPayFlow base class. buildOrderRequest makes the
 * order parameters and getTradeType names the order endpoint. parseOrder turns the returned order
 * JSON into an object whose @JavascriptInterface methods become callable from script once the
 * object is added to a WebView. getChannelName returns the page address built from
 * WelvarenLocalConfig.sDomainName. Script reads the session data through getSessionData and
 * reports the outcome through onSuccess, onFailed or onCancel. These show a result dialog or close
 * the PayView.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.result.ResultPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

import org.json.JSONObject;

public class AlipayScanHandler extends ResultPayFlow {

    @Override
    protected Object parseOrder(Context context, PayView payView, Product product, JSONObject orderData) {
        try {
            // If payment_session_data is missing, the empty default is still stored and handed to
            // the page.
            String sessionData = Ut.getJsonString(orderData, "payment_session_data", "");
            Ut.logBaseI("AliCardPay", "sessionData = " + sessionData);

            SsjjHaiWaiParams hwParams = new SsjjHaiWaiParams();
            hwParams.add("sessionData", sessionData);

            Object obj = new Object() {
                @JavascriptInterface
                public String getSessionData() {
                    if (hwParams != null) {
                        return hwParams.get("sessionData");
                    }
                    return "";
                }

                @JavascriptInterface
                public void onSuccess() {
                    Ut.logBaseI("AliCardPay", "pay successful");
                    showResultDialog(payView, ResultState.SUCCESS);
                    if (product != null) {
                        // The product selection is cached only on success and only when a product
                        // was given, so a failure or a cancel through this object leaves the saved
                        // selection untouched.
                        PayDataManager.getInstance().saveSelectionCache(context, product);
                    }
                }

                @JavascriptInterface
                public void onFailed(String code, String msg) {
                    Ut.logBaseE("AliCardPay", "pay failed: code = " + code + ", msg = " + msg);
                    // The two pending codes are matched ignoring case and shown as WAITING. Any
                    // other code, including null, shows FAIL.
                    if ("SDK_PAYMENT_PENDING".equalsIgnoreCase(code) || "SDK_PAYMENT_PROCESSING".equalsIgnoreCase(code)) {
                        showResultDialog(payView, ResultState.WAITING);
                    } else {
                        showResultDialog(payView, ResultState.FAIL);
                    }
                }

                @JavascriptInterface
                public void onCancel() {
                    Ut.logBaseI("AliCardPay", "pay cancel");
                    // A cancel only closes the view and shows no result dialog.
                    if (payView != null) {
                        payView.close();
                    }
                }
            };
            return obj;
        } catch (Exception e) {
            // On any exception a plain Object is returned, and it exposes no script methods.
            return new Object();
        }
    }

    @Override
    public String getChannelName() {
        return "https://sy-cdnres." + WelvarenLocalConfig.sDomainName + "/static/content/ali/index.html";
    }

    @Override
    protected String getTradeType() {
        return ApiEndpoints.sAliPayUrl;
    }

    @Override
    protected RequestParams2 buildOrderRequest(WelvarenTradeInfo info, String money, Product product) {
        RequestParams2 params = buildCommonParams(info, product);

        // AlipayPayHandler posts to the same endpoint, but this request adds no coupon_code.
        params.putParam("pay_type_key", "alipay");

        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("callback_info", info.callbackInfo);

        params.putParam("pay_id", product.getPayId());
        return params;
    }

}
