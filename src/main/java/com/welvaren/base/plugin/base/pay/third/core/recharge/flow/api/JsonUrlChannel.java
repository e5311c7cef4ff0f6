/*
 * Channel that asks the server for a payment link and shows it inside the app. startPay pushes the
 * holder panel, reports the start and POSTs the subclass's parameters to getRequestUrl. openPayUrl
 * parses the body as a content object, reads pay_url and an order id, and loads the link in a
 * PayWebView pushed onto the PayView. Subclasses can change where the order id comes from by
 * overriding getOrderId.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public abstract class JsonUrlChannel extends CodeFilteredChannel {

    @Override
    public void startPay(final Context context, AbstractPayView holder, final PayView view, final WelvarenTradeInfo info, String payTypeKey, final Product product, String couponCode) {
        // Shown before the request so that the panel is visible during the call.
        view.pushPage(holder); // 直接展示当前View
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
        ReportManager.getInstance().dcsCzEventLog(context, "api_t_cz_start", CzDataInfo.createCopy());

        // 构建参数
        RequestParams2 requestParams = createRequestParams(context, info, payTypeKey, product, couponCode);

        // 发起请求
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .setCacheable(true)
                .setUrl(getRequestUrl())
                .build();

        // On success, loading is hidden and all outcome handling moves to openPayUrl. On failure,
        // the HTTP error code is reported along with the message.
        HttpExecutor.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                String body = httpResponse.getMessage();
                view.hideLoading();
                openPayUrl(context, info, view, product, body, request);
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", exception.getMessage()));
                view.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                // 204019 marks transport errors; the 104018 in openPayUrl marks payload errors.
                ReportManager.getInstance().reportError(204019, exception.getCode(), exception.getMessage(), request);
            }
        });
    }

    /**
     * 子类可重写获取URL的方法
     */
    protected abstract String getRequestUrl();

    /**
     * Unlike ApiUrlChannel and StringUrlChannel, the panel stays open and a web view is stacked on
     * top of it.
     */
    protected void openPayUrl(final Context context, final WelvarenTradeInfo info, final PayView view, final Product product, String body, final HttpRequest request) {
        ResultParser.parseContentObjectResult(body, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((JSONObject) data);
            }

            public void handleResult(JSONObject jsonObject) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // Guarded because onSuccess normally hides the loading state before this point.
                if (view.isLoading()) {
                    view.hideLoading();
                }
                // 打开WebView，子类可重写获取订单号的方法
                String url = Ut.getJsonString(jsonObject, "pay_url", "");
                // Always read, but only listed product codes receive it as the billing number. A
                // missing field gives an empty string.
                String orderId = getOrderId(jsonObject);
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());

                PayWebView webView = new PayWebView(context);
                webView.setCallback(product);
                // The decision uses the product id: for example, product 10301 gets the order id,
                // while product 20000 does not.
                if (isListedCode(product.getId())) {
                    webView.setBillingNo(orderId);
                }
                // 设置回调监听器
                if (getListener() != null) {
                    webView.setPayInfo(getListener());
                }

                // An empty pay_url is loaded as-is, since nothing checks it before this call.
                webView.loadTitledUrl(context, url, product.getName());
                view.pushPage(webView);
            }

            @Override
            public void onFailed(String msg, JSONObject response) {
                Ut.logBaseE("result=" + msg);
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", msg));

                // A null message is still logged and reported, but not toasted.
                if (msg != null) {
                    Ut.toastMsg(context, msg);

                }
                ReportManager.getInstance().reportError(104018, msg, request);
            }

            @Override
            public void onException(Exception e) {
                // Parse exceptions are always toasted and reported under the same 104018 code as
                // onFailed.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }

    /**
     * The default reads the id field of the content object. Subclasses whose response names the
     * order differently override this method.
     */
    protected String getOrderId(JSONObject jsonObject) {
        return Ut.getJsonString(jsonObject, "id", "");
    }
}
