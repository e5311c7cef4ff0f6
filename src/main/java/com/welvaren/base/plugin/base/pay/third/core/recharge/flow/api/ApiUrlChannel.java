/*
 * Channel that asks the server for a payment link and opens it outside the app. startPay shows the
 * holder panel, reports the start, builds parameters through the subclass's createRequestParams
 * and POSTs them to getRequestUrl. On an HTTP success, openPayUrl parses the body as a content
 * object, closes the panel and opens its pay_url through GooglePlayUtils. Subclasses supply only
 * the URL and the parameters.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.GooglePlayUtils;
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

public abstract class ApiUrlChannel extends CodeFilteredChannel {

    @Override
    public void startPay(final Context context, AbstractPayView holder, final PayView view, WelvarenTradeInfo info, String payTypeKey, final Product product, String couponCode) {
        // The panel is pushed before the request is sent, so it is visible while the call is in
        // flight.
        view.pushPage(holder); // 直接展示当前View
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
        ReportManager.getInstance().dcsCzEventLog(context, "api_t_cz_start", CzDataInfo.createCopy());

        // 构建参数
        RequestParams2 requestParams = createRequestParams(context, info, payTypeKey, product, couponCode);

        // 发起请求
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setCacheable(true)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .setUrl(getRequestUrl())
                .build();

        // Both callbacks hide the loading indicator. On success the raw body goes to openPayUrl,
        // where the payload can still fail.
        HttpExecutor.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                String body = httpResponse.getMessage();
                view.hideLoading();
                openPayUrl(context, view, product, body, request);
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", exception.getMessage()));
                view.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                // Transport failures are reported as 204019 with the exception message, separate
                // from the 104018 used for payload failures in openPayUrl.
                ReportManager.getInstance().reportError(204019, exception.getMessage(), request);
            }
        });
    }

    /**
     * 子类可重写获取URL的方法
     */
    protected abstract String getRequestUrl();

    /**
     * Only a successful parse leads to a link. The request is passed in solely so that error
     * reports can carry it.
     */
    protected void openPayUrl(final Context context, final PayView view, final Product product, String body, final HttpRequest request) {
        ResultParser.parseContentObjectResult(body, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((JSONObject) data);
            }

            /**
             * 处理支付结果
             */
            public void handleResult(JSONObject jsonObject) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // A missing pay_url yields an empty string, which is still passed to openUrl once
                // the panel has closed.
                String url = Ut.getJsonString(jsonObject, "pay_url", "");
                // The panel is closed only on this path; onFailed and onException leave it open
                // and show a toast instead.
                view.close();
                GooglePlayUtils.openUrl(context, url);
            }

            @Override
            public void onFailed(String msg, JSONObject response) {
                Ut.logBaseE("result=" + msg);
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", msg));

                // A null message skips the toast but is still logged and reported.
                if (msg != null) {
                    Ut.toastMsg(context, msg);
                }
                ReportManager.getInstance().reportError(104018, msg, request);
            }

            @Override
            public void onException(Exception e) {
                // Same event and error reporting as onFailed, but the exception message is always
                // toasted.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }
}
