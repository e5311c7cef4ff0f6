/*
 * Runs a top-up whose payment page comes from the order reply: startPay posts the order, decodes
 * the reply's pay_url field into JSON and opens it in a PayWebView through loadUrlWithBridge.
 * Subclasses fill in the request parameters, the endpoint (returned by getTradeType and used as
 * the URL), the channel name, and parseOrder, which turns the decoded JSON into the object handed
 * to the web view. showResultDialog is a separate step that subclasses can call once the outcome
 * is known; it closes the pay view and shows an icon for SUCCESS, WAITING or FAIL.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.PayChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public abstract class ResultPayFlow extends PayChannelBase {

    /**
     * This is the outcome shown by showResultDialog; FAIL, and also a null state, fall through to
     * the failed icon.
     */
    public enum ResultState {
        SUCCESS, FAIL, WAITING
    }

    public void startPay(final Context context, AbstractPayView panel, final PayView payView, final WelvarenTradeInfo payInfo,
            String orderNo, final Product product, String couponCode) {
        payView.pushPage(panel);
        RequestParams2 requestParams = buildOrderRequest(payInfo, orderNo, product);
        // Every order from this flow is marked as paid by session, and the coupon code is passed
        // through unchanged on top of the subclass parameters.
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setCacheable(true)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .addParam("pay_by_session", "1")
                .addParam("coupon_code", couponCode)
                .setUrl(getTradeType())
                .build();
        HttpExecutor.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                payView.hideLoading();
                // 解析支付结果
                ResultParser.parseContentObjectResult(httpResponse.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleContent((JSONObject) result);
                    }

                    public void handleContent(JSONObject dataJson) {
                        // pay_url is decoded with SaltedBase64Utils, and the decoded text must be
                        // a JSON object; a missing field is read as an empty string.
                        String destStr = SaltedBase64Utils.decode(Ut.getJsonString(dataJson, "pay_url", ""));
                        try {
                            JSONObject json = new JSONObject(destStr);
                            PayWebView webView = new PayWebView(context);
                            webView.setCallback(product);
                            if (getListener() != null) {
                                webView.setPayInfo(getListener());
                            }
                            webView.loadUrlWithBridge(context, getChannelName(), product.getName(), parseOrder(context, payView, product, json));
                            payView.pushPage(webView);
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }

                    @Override
                    public void onFailed(String result, JSONObject jsonObject) {
                        Ut.logBaseE("result=" + result);
                        if (result != null) {
                            Ut.toastMsg(context, result);
                        }
                        // Parse failures report code 104018 with the parser's message, while the
                        // transport failure below uses 204019 with the HTTP status.
                        ReportManager.getInstance().reportError(104018, result, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("result=" + e);
                        Ut.toastMsg(context, e.getMessage());
                        ReportManager.getInstance().reportError(104018, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                payView.hideLoading();
                Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                ReportManager.getInstance().reportError(204019, error.getHttpStatus(), error.getMessage(), request);
            }
        });
    }

    protected abstract RequestParams2 buildOrderRequest(WelvarenTradeInfo payInfo, String orderNo, Product product);
    protected abstract String getTradeType();
    public abstract String getChannelName();
    protected abstract Object parseOrder(Context context, PayView payView, Product product, JSONObject dataJson);

    /**
     * 显示支付状态结果对话框
     */
    protected void showResultDialog(final PayView payView, final ResultState state) {
        // The dialog needs an Activity, so the context held by PayDataManager is cast; a context
        // that is not an Activity throws ClassCastException here, before anything is posted to the
        // UI thread.
        final Activity activity = (Activity) PayDataManager.getInstance().getContext();
        Ut.runOnUiThread(activity, new Runnable() {
            public void run() {
                // payView may be null, in which case only the dialog is shown.
                if (payView != null) {
                    payView.hideLoading();
                    payView.close();
                }
                Drawable iconDrawable;
                if (state == ResultState.SUCCESS) {
                    iconDrawable = BaseResourceUtils.getDrawable("ic_successed.png");
                } else if (state == ResultState.WAITING){
                    iconDrawable = BaseResourceUtils.getDrawable("ic_waiting.png");
                } else {
                    iconDrawable = BaseResourceUtils.getDrawable("ic_failed.png");
                }
                // The sizes 64 and 72 dp are converted to pixels for the current screen density
                // before they are passed as the dialog's image sizes.
                CustomDialogUtil.createCustomImageDialog(activity
                        , iconDrawable
                        , DensityUtil.dp2px(activity, 64f)
                        , DensityUtil.dp2px(activity, 72f)).show();
            }
        });
    }

}
