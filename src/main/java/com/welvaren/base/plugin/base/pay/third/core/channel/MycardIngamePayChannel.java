/*
 * Runs a two-step card top-up: startPay checks the entered card number and password, asks the
 * server for an order id, and on success hands that id to submitCard, which posts it with the card
 * credentials. Both steps push the panel onto the PayView, log start, success and failure events
 * through ReportManager and parse replies with ResultParser. On a transport failure or parse
 * exception each step sets a PayView click listener that repeats that step with the same
 * arguments. A successful submission saves the product to PayDataManager's selection cache and
 * closes the PayView once its dialog is confirmed.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.sheet.SheetPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.ConfirmDialogView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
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

/**
 * MyCard 游戏储值
 */
public class MycardIngamePayChannel extends SheetPayFlow {

    /**
     * Validation comes first, so nothing is pushed or requested when either field is empty; the
     * card number is checked before the password, so with both empty only the card-number prompt
     * is shown.
     */
    @Override
    public void startPay(final Context context, final AbstractPayView panel, final PayView payView, final String cardNumber, final String cardPass, final WelvarenTradeInfo info, final Product product) {
        if (Ut.isStringEmpty(cardNumber)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入卡號"));
            return;
        } else if (Ut.isStringEmpty(cardPass)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入儲值卡密碼"));
            return;
        }

        payView.pushPage(panel);

        RequestParams2 params = buildCommonParams(info, product);
        // The order-id request carries the common headers and params plus callback info and the
        // ingame channel key, but no card data, which only submitCard sends.
        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("callback_info", info.callbackInfo)
                .addParam("pay_type_key", "mycard_ingame")
                .setUrl(ApiEndpoints.sMycardGetOrderIdUrl).build();

        // Logged before the request goes out; the callbacks below log api_t_cz_succ or
        // api_t_cz_fail, except on the invalid_token reply, which logs neither.
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");

        HttpExecutor.getInstance().execute(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                String content = response.getMessage();
                // A raw body equal to invalid_token is matched before any parsing and never
                // reaches ResultParser; it only hides loading and shows a toast, with no retry
                // listener.
                if (content.equals("invalid_token")) {
                    // 验证过期需要重新登录
                    payView.hideLoading();
                    Ut.toastMsg(context, BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
                } else {
                    ResultParser.parseContentObjectResult(content, new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object resultObject) {
                            JSONObject result = (JSONObject) resultObject;
                            handleResult(result);
                        }

                        @Override
                        public void onFailed(String message, JSONObject result) {
                            // A server-side rejection hides loading and toasts the message when
                            // one is present, but sets no retry listener, unlike the exception
                            // path below.
                            ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", message));
                            payView.hideLoading();
                            Ut.logBaseE("content=" + message);
                            if (message != null) {
                                Ut.toastMsg(context, message);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                            // Retrying reruns startPay from the top, so the inputs are validated
                            // again, the panel is pushed again and a fresh order id is requested.
                            payView.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPay(context, panel, payView, cardNumber, cardPass, info, product);
                                }
                            });
                            Ut.logBaseException(e);
                            Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                        }

                        public void handleResult(JSONObject result) {
                            ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                            // A reply without order_id yields an empty string, which submitCard
                            // still sends as order_id.
                            String orderId = Ut.getJsonString(result, "order_id", "");
                            submitCard(context, panel, payView, info, orderId, cardNumber, cardPass, product);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                // Transport failures get the same retry listener as parse exceptions, and the
                // toast shows the exception's own message rather than a localized text.
                payView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(context, panel, payView, cardNumber, cardPass, info, product);
                    }
                });
                Ut.logBaseException(e);
                Ut.toastMsg(context, e.getMessage());
            }
        });
    }

    /**
     * Sends the card credentials against an order id already issued by startPay; its retries reuse
     * that same order id instead of asking for a new one.
     */
    private void submitCard(final Context context, final AbstractPayView panel, final PayView payView, final WelvarenTradeInfo info, final String orderId, final String cardNumber, final String cardPass, final Product product) {
        payView.pushPage(panel);

        // Unlike the order-id request, these params omit callback_info and carry order_id, card_id
        // and card_pwd on top of the common params.
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "mycard_ingame");
        params.putParam("order_id", orderId);
        params.putParam("card_id", cardNumber);
        params.putParam("card_pwd", cardPass);

        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .setUrl(ApiEndpoints.sMycardIngamePayUrl).build();

        // Uses its own api_t_mc_cz_* event names so this step can be told apart from the order-id
        // step's api_t_cz_* events.
        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_start", "");

        HttpExecutor.getInstance().execute(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // Loading is hidden as soon as any HTTP reply arrives, before the body is parsed,
                // so every parse outcome below starts with loading already off.
                payView.hideLoading();
                // This step expects a plain string result rather than a JSON object; the string
                // becomes the success dialog's message.
                ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object resultObject) {
                        String msg = (String) resultObject;
                        handleResult(msg);
                    }

                    @Override
                    public void onFailed(String message, JSONObject result) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", message));
                        // A rejection shows a centered dialog with the server message whose button
                        // only dismisses the dialog, leaving the PayView open.
                        ConfirmDialogView dialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(message)
                                .setButtonText(BaseLanguageUtils.getValue("確定"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.dismissDialog(DisplayType.TYPE_CENTER);
                                    }
                                })
                                .create(context);
                        payView.showDialog(dialog, DisplayType.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                        // The retry listener reruns submitCard with the same order id and card
                        // data.
                        payView.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitCard(context, panel, payView, info, orderId, cardNumber, cardPass, product);
                            }
                        });
                        Ut.logBaseException(e);
                    }

                    public void handleResult(String msg) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_succ", "");
                        ConfirmDialogView dialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(msg)
                                .setButtonText(BaseLanguageUtils.getValue("確定"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming dismisses the dialog and then closes the
                                        // whole PayView, which happens only on this success path.
                                        payView.dismissDialog(DisplayType.TYPE_CENTER);
                                        payView.close();
                                    }
                                })
                                .create(context);
                        // The selection cache is saved right after the dialog is shown, without
                        // waiting for the user to confirm it.
                        payView.showDialog(dialog, DisplayType.TYPE_CENTER);

                        // 支付成功记录商品
                        PayDataManager.getInstance().saveSelectionCache(context, product);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException e) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_mc_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                // A transport failure sets the same submitCard retry listener as the exception
                // path.
                payView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitCard(context, panel, payView, info, orderId, cardNumber, cardPass, product);
                    }
                });
                Ut.logBaseException(e);
            }
        });
    }
}
