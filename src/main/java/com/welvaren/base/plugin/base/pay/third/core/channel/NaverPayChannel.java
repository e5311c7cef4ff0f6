/*
 * Starts a NaverPay payment through JsonUrlChannel: createRequestParams and getRequestUrl build
 * the first request, and openPayUrl takes its JSON reply, opens the returned pay_url in a
 * PayWebView pushed onto the PayView, and waits for the page's result callback. A successful
 * callback pops the web page and posts paymentId and resultCode to a separate back URL. Once the
 * page reports back, every outcome except a missing Activity ends in showResultDialog, which
 * closes the pay view and shows a standalone confirm dialog; with no Activity the PayView is
 * simply closed.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.JsonUrlChannel;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.ConfirmDialogView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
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

public class NaverPayChannel extends JsonUrlChannel {

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sNaverPayUrl;
    }

    /**
     * Uses get_money for the price plus the current area's currency code, matching the
     * JsonUrlChannel-based Pagsmile channel rather than the amount-style keys of the ApiPayFlow
     * channels.
     */
    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String cardPrice, Product product, String couponCode) {
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "naverpay");
        params.putParam("get_money", cardPrice);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());
        return params;
    }

    /**
     * content is parsed as a JSON object result; request is passed only to reportError so the
     * failure report can carry it.
     */
    @Override
    protected void openPayUrl(final Context context, final WelvarenTradeInfo info, final PayView payView, final Product product, String content, final HttpRequest request) {
        // 展示页面
        ResultParser.parseContentObjectResult(content, new ResultParser.ResultCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                JSONObject result = (JSONObject) resultObject;
                handleResult(result);
            }

            @Override
            public void onFailed(String message, JSONObject result) {
                // Both failure paths toast and report the same 104018 code with the request
                // attached; no web page is opened.
                Ut.logBaseE("result=" + message);
                if (message != null) {
                    Ut.toastMsg(context, message);
                }
                ReportManager.getInstance().reportError(104018, message, request);
            }

            @Override
            public void onException(Exception e) {
                Ut.logBaseE("result=" + e);
                Ut.toastMsg(context, e.getMessage());
                ReportManager.getInstance().reportError(104018, e.getMessage(), request);
            }

            public void handleResult(JSONObject result) {
                // A missing pay_url yields an empty string, which is still loaded into the web
                // view.
                String url = Ut.getJsonString(result, "pay_url", "");
                String orderId = getOrderId(result);
                PayWebView payWebView = new PayWebView(context);
                payWebView.setCallback(product);
                // The billing number is set only when isListedCode accepts the product id; other
                // products' web views get no order id.
                if (isListedCode(product.getId())) {
                    payWebView.setBillingNo(orderId);
                }
                // The payment listener is attached only when one is registered, so setPayInfo is
                // never called with null.
                if (getListener() != null) {
                    payWebView.setPayInfo(getListener());
                }

                payWebView.setResultCallback(new PayWebView.ResultCallback() {
                    @Override
                    public void onResult(JSONObject callbackInfo) {
                        Ut.logBaseI("NaverPay", "onPayReturn callbackInfo = " + callbackInfo.toString());
                        // The Activity is looked up again when the page reports back instead of
                        // reusing the context captured earlier; when PayDataManager returns null,
                        // the PayView is closed with no dialog.
                        Activity activity = (Activity) PayDataManager.getInstance().getContext();
                        if (activity != null) {
                            if (isPaySuccess(callbackInfo)) {
                                Ut.logBaseI("NaverPay", "onPayReturn success");
                                // Only a success callback pops the web page itself; the failure
                                // branch leaves closing to showResultDialog.
                                payView.popPage();
                                // A missing paymentId or resultCode is sent as an empty string
                                // rather than stopping the back call.
                                String paymentId = Ut.getJsonString(callbackInfo, "paymentId", "");
                                String resultCode = Ut.getJsonString(callbackInfo, "resultCode", "");

                                RequestParams2 params = buildCommonParams(info, product);
                                // This local request shadows the request parameter of openPayUrl
                                // within this branch; it carries the common params plus paymentId
                                // and resultCode.
                                HttpRequest request = new HttpRequest.RequestBuilder()
                                        .setMethod(HttpRequest.HttpMethod.POST)
                                        .setUrl(ApiEndpoints.sNaverPayBackUrl)
                                        .addHeaders(params.getHeaders())
                                        .addParams(params.getParams())
                                        .addParam("paymentId", paymentId)
                                        .addParam("resultCode", resultCode)
                                        .build();
                                Ut.logBaseI("NaverPay", "start payBack");
                                HttpExecutor.getInstance().execute(request, new HttpCallback() {

                                    @Override
                                    public void onSuccess(HttpResponse2 response) {
                                        Ut.logBaseI("NaverPay", "pBack success");
                                        // The back call's reply is parsed as a plain string
                                        // result; only its success path counts the payment as
                                        // complete.
                                        ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object resultObject) {
                                                String result = (String) resultObject;
                                                handleResult(result);
                                            }

                                            @Override
                                            public void onFailed(String message, JSONObject result) {
                                                Ut.logBaseI("NaverPay", "pay failed content = " + message);
                                                // An empty failure message is replaced with the
                                                // localized not-completed text before being wrapped
                                                // in the fixed outer text, so the dialog never shows
                                                // empty parentheses.
                                                if (Ut.isStringEmpty(message)) {
                                                    message = BaseLanguageUtils.getValue("本次支付未完成。");
                                                }
                                                message = "고객센터에 문의해주세요("+ message +")";
                                                showResultDialog(activity, payView, message);
                                            }

                                            @Override
                                            public void onException(Exception e) {
                                                Ut.logBaseException(e);
                                                showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付未完成。"));
                                            }

                                            public void handleResult(String result) {
                                                Ut.logBaseI("NaverPay", "pay success");
                                                // The selection cache is saved only when a product
                                                // is present, and before the completion dialog is
                                                // shown.
                                                if (product != null) {
                                                    PayDataManager.getInstance().saveSelectionCache(context, product);
                                                }
                                                showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付完成"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(HttpErrorException e) {
                                        Ut.logBaseE("NaverPay", "pBack fail");
                                        Ut.logBaseException("NaverPay", e);
                                        // A transport failure on the back call shows the same
                                        // not-completed text as a parse exception.
                                        showResultDialog(activity, payView, BaseLanguageUtils.getValue("本次支付未完成。"));
                                    }
                                });
                                Ut.logBaseI("NaverPay", "pBack finished");
                            } else {
                                // 关闭窗口
                                Ut.logBaseE("NaverPay", "onPayReturn fail");
                                // On a non-success callback the page's resultMessage is shown,
                                // with the localized not-completed text passed as getJsonString's
                                // default.
                                String errorMessage = Ut.getJsonString(callbackInfo, "resultMessage", BaseLanguageUtils.getValue("本次支付未完成。"));
                                showResultDialog(activity, payView, errorMessage);
                            }
                        } else {
                            payView.close();
                        }
                    }
                });

                // Both view-load events are logged before the URL is loaded and the page is
                // pushed.
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());
                // The page starts loading before it is pushed onto the PayView.
                payWebView.loadTitledUrl(context, url, product.getName());
                payView.pushPage(payWebView);
            }
        });


    }

    /**
     * Closes the PayView first, then builds the confirm dialog on the given Activity through
     * FrameDialogHelper rather than payView.showDialog, since the pay view has already been
     * closed; the button only dismisses the dialog.
     */
    protected void showResultDialog(Activity context, PayView payView, String message) {
        Ut.logBaseI("NaverPay", "showResultDialog");
        payView.close();
        payView.close();
        final Dialog dialog = FrameDialogHelper.createDialog(context);
        FrameDialogHelper.attachViewToDialog(context, dialog, new ConfirmDialogView.Builder().setTitle(BaseLanguageUtils.getValue("提示"))
                .setMessage(message)
                .setButtonText(BaseLanguageUtils.getValue("確定"))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).create(context).getRootView(), true);

        dialog.show();
    }

    /**
     * The comparison ignores case, so SUCCESS or success also pass; a missing resultCode reads as
     * an empty string and fails, and any exception while reading is treated as failure.
     */
    private boolean isPaySuccess(JSONObject callbackInfo) {
        try {
            // resultCode 为 Success 时视为付款成功
            if ("Success".equalsIgnoreCase(Ut.getJsonString(callbackInfo, "resultCode", ""))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
