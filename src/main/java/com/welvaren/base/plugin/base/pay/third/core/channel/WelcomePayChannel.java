/*
 * Starts a payment on a JSON-url channel that ends in a hosted web page. createRequestParams adds
 * to the shared parameters the pay type key, the amount with the current area's currency code, and
 * the callback, coupon and pay id fields. openPayUrl then parses the server's order object, turns
 * it into query fields for the payment page, and pushes a PayWebView that loads this page onto the
 * pay view. A parse failure or exception instead shows a toast and reports code 104018.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.JsonUrlChannel;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * welcomepay
 */
public class WelcomePayChannel extends JsonUrlChannel {
    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sWelcomePayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        RequestParams2 params = buildCommonParams(tradeInfo, product);
        params.putParam("pay_type_key", "welcomepay");
        params.putParam("get_money", moneyType);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("coupon_code", couponCodeStr);
        params.putParam("pay_id", product.getPayId());
        return params;
    }

    @Override
    protected void openPayUrl(final Context context, final WelvarenTradeInfo tradeInfo, final PayView payView, final Product product, String body, final HttpRequest request) {
        // onSuccess casts the parsed data to JSONObject before building the page request from it.
        ResultParser.parseContentObjectResult(body, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleOrderResult((JSONObject) data);
            }

            public void handleOrderResult(JSONObject jsonObject) {
                // A LinkedHashMap keeps the fields below in the order they are put when the query
                // string is built from it.
                Map<String, String> params2 = new LinkedHashMap<>();
                // Any field missing from the order object falls back to an empty string;
                // initial_value and sign pass through SaltedBase64Utils.decode, and the other
                // fields are copied as they are.
                String initialValue = SaltedBase64Utils.decode(Ut.getJsonString(jsonObject, "initial_value", ""));
                String mid = Ut.getJsonString(jsonObject, "mid", "");
                String orderNumber = Ut.getJsonString(jsonObject, "order_number", "");
                String price = Ut.getJsonString(jsonObject, "price", "");
                String sign = SaltedBase64Utils.decode(Ut.getJsonString(jsonObject, "sign", ""));
                String timestamp = Ut.getJsonString(jsonObject, "timestamp", "");
                // The billing number comes from the inherited getOrderId and is used further down
                // only for listed product ids.
                String billingNo = getOrderId(jsonObject);

                params2.put("mKey", initialValue);
                params2.put("P_HPP_METHOD", "2");
                params2.put("P_NOTI_URL", ApiEndpoints.sWelcomePayBackUrl);
                params2.put("P_AMT", price);
                params2.put("P_MID", mid);
                params2.put("P_OID", orderNumber);
                params2.put("P_RESERVED", "useescrow=Y");
                params2.put("P_SIGNATURE", sign);
                params2.put("P_TIMESTAMP", timestamp);

                // The page address is fixed; only the query string built from params2 changes from
                // one order to the next.
                String url = "https://tmobile.paywelcome.co.kr/smart/bank?" + UrlUtils.buildQueryString(params2);
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());
                PayWebView mPayWebView = new PayWebView(context);
                mPayWebView.setCallback(product);
                // The billing number is attached only when the inherited isListedCode accepts the
                // product id, and the pay info only when a listener is set.
                if (isListedCode(product.getId())) {
                    mPayWebView.setBillingNo(billingNo);
                }
                if (getListener() != null) {
                    mPayWebView.setPayInfo(getListener());
                }
                mPayWebView.loadTitledUrl(context, url, product.getName());
                // The web view is pushed onto the pay view only after its callback, billing number
                // and pay info have been set and its page load has started.
                payView.pushPage(mPayWebView);
            }

            @Override
            public void onFailed(String message, JSONObject obj) {
                Ut.logBaseE("result=" + message);
                // A null message is still logged and reported but is not shown as a toast.
                if (message != null) {
                    Ut.toastMsg(context, message);
                }
                ReportManager.getInstance().reportError(104018, message, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                // An exception's message is shown as a toast and reported under code 104018, the
                // same code as a server refusal.
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }
}
