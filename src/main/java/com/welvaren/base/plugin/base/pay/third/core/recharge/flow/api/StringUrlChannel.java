/*
 * Channel whose server reply carries the payment link as a plain string, opened outside the app.
 * startPay pushes the holder panel, reports the start and POSTs the subclass's parameters to
 * getRequestUrl. openPayUrl uses parseStringResult, so the parsed data is the URL itself; it then
 * closes the panel and opens the URL through GooglePlayUtils. It differs from ApiUrlChannel only
 * in this parse step and in passing the HTTP error code when reporting.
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

public abstract class StringUrlChannel extends CodeFilteredChannel {

    @Override
    public void startPay(final Context context, AbstractPayView holder, final PayView view, WelvarenTradeInfo info, String payTypeKey, final Product product, String couponCode) {
        // Pushed before the request so that the panel is visible while the call runs.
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

        // The body reaches openPayUrl only after loading has been hidden.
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
                // Transport errors are reported as 204019, together with the HTTP code and the
                // message.
                ReportManager.getInstance().reportError(204019, exception.getCode(), exception.getMessage(), request);
            }
        });
    }

    /**
     * 子类可重写获取URL的方法
     */
    protected abstract String getRequestUrl();

    /**
     * request is kept only so that error reports can carry it.
     */
    protected void openPayUrl(final Context context, final PayView view, final Product product, String body, final HttpRequest request) {
        ResultParser.parseStringResult(body, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The parsed data is the URL string itself, unlike the JSON object used by the
                // other request channels.
                handleResult((String) data);
            }

            /**
             * 处理支付结果
             */
            public void handleResult(String url) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                // The panel is closed and the link opened only after a successful parse.
                view.close();
                GooglePlayUtils.openUrl(context, url);
            }

            @Override
            public void onFailed(String msg, JSONObject response) {
                Ut.logBaseE("result=" + msg);
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", msg));
                // A null message skips only the toast; logging and reporting still happen.
                if (msg != null) {
                    Ut.toastMsg(context, msg);
                }
                ReportManager.getInstance().reportError(104018, msg, request);
            }

            @Override
            public void onException(Exception e) {
                // Always toasted and reported as 104018, the same code used in onFailed.
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }
        });
    }
}
