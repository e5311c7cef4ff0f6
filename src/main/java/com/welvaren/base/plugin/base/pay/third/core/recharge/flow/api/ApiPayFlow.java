/*
 * Runs an API-based top-up: startPay posts an order request and, when the reply parses as a
 * success, opens the returned URL in a PayWebView pushed onto the pay view. Subclasses supply only
 * the endpoint through getApiPath, while the request parameters come from the inherited
 * createRequestParams. Transport failures and parse failures are reported separately: the first
 * with error code 204019 and the HTTP status, the second with 104018 and the parser's message, and
 * both show a toast. Start, success and failure are also logged as report events along the way.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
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

public abstract class ApiPayFlow extends CodeFilteredChannel {

	@Override
	public void startPay(final Context context, AbstractPayView panel, final PayView payView, WelvarenTradeInfo payInfo,
                         String orderNo, final Product product, String couponCode) {
		// The panel is pushed before the request is sent, so it is on screen while the reply is
		// pending, and the web page is pushed after it on success.
		payView.pushPage(panel);
		ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
		ReportManager.getInstance().dcsCzEventLog(context, "api_t_cz_start", CzDataInfo.createCopy());
		RequestParams2 requestParams = createRequestParams(context, payInfo, orderNo, product, couponCode);
		final HttpRequest request = new HttpRequest.RequestBuilder()
		        .setMethod(HttpRequest.HttpMethod.POST)
				.addHeaders(requestParams.getHeaders())
				.addParams(requestParams.getParams())
		        .setCacheable(true)
		        .setUrl(getApiPath())
		        .build();

		HttpExecutor.getInstance().execute(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 httpResponse) {
				payView.hideLoading();
				// Loading is hidden here before the body is parsed, and queryOrder hides it again
				// only if it is still showing.
				queryOrder(context, payView, product, httpResponse.getMessage(), request);
			}

			@Override
			public void onFailure(HttpErrorException error) {
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", error.getMessage()));
				payView.hideLoading();
				Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
				ReportManager.getInstance().reportError(204019, error.getHttpStatus(), error.getMessage(), request);
			}
		});
	}

	protected abstract String getApiPath();

	protected void queryOrder(final Context context, final PayView payView, final Product product, String response, final HttpRequest request) {
		// The key array asks the parser to pull billing_no out of the data, and handleResult reads
		// it back with an empty-string default.
		ResultParser.parseResultWithData(response, new ResultParser.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
                // The cast expects parseResultWithData to deliver a ParsedResult; handleResult is
                // a plain helper on this callback, not an override.
                handleResult((ResultParser.ParsedResult) result);
            }

            public void handleResult(ResultParser.ParsedResult result) {
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
				if (payView.isLoading()) {
					payView.hideLoading();
				}
				String url = result.getContent();
				String billingNo = result.getDataString("billing_no", "");
				ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
				ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());
				PayWebView webView = new PayWebView(context);
				webView.setCallback(product);
                // Only listed product codes get the billing number, and other channels load the
                // URL without it.
                if (isListedCode(product.getId())) {
                    webView.setBillingNo(billingNo);
                }
				// The listener is optional; when none is set, the page is built without pay info.
				if (getListener() != null) {
                    webView.setPayInfo(getListener());
                }
				webView.loadTitledUrl(context, url, product.getName());
				payView.pushPage(webView);
			}

			@Override
			public void onFailed(String result, JSONObject jsonObject) {
				Ut.logBaseE("result=" + result);
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", result));
				if (result != null) {
					Ut.toastMsg(context, result);
				}
				ReportManager.getInstance().reportError(104018, result, request);
			}

			@Override
			public void onException(Exception e) {
				Ut.logBaseE("result=" + e);
				Ut.toastMsg(context, e.getMessage());
				ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
				ReportManager.getInstance().reportError(104018, e.getMessage(), request);
			}
		}, new String[] { "billing_no" }, new String[]{});
	}

}
