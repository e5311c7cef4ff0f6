/*
 * Charges a stored-value card. startPay checks that a card number and a password were entered,
 * shows page loading, and POSTs both, with the shared parameters from buildCommonParams, to the
 * card endpoint through HttpExecutor. The HTTP callback hides loading and passes the body to
 * ResultParser. Its callbacks lead to one of three outcomes: a success dialog that closes the pay
 * view, a failure dialog that only dismisses itself, or a retry hook with a toast on a parse
 * exception. A transport failure installs the same retry hook. Start, success and fail events go
 * to ReportManager along the way.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.sheet.SheetPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.ConfirmDialogView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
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
 * 充值
 */
public class CardChannel extends SheetPayFlow {
    @Override
    public void startPay(final Context context, final AbstractPayView panel, final PayView payView, final String cardNo, final String cardPasswd, final WelvarenTradeInfo tradeInfo, final Product product) {
        // An empty card number stops here with a prompt, before loading is shown or any request or
        // report is made; the password check below works the same way.
        if (Ut.isStringEmpty(cardNo)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入卡號"));
            return;
        }

        if (Ut.isStringEmpty(cardPasswd)) {
            Ut.toastMsg(context, BaseLanguageUtils.getValue("請輸入儲值卡密碼"));
            return;
        }

        // Loading is shown only after both input checks pass, so rejected input never reaches this
        // point.
        payView.showPageLoading(panel);
        RequestParams2 params = buildCommonParams(tradeInfo, product);

        // The card number and password are sent only in the form returned by
        // SaltedBase64Utils.encode; the other keys come from buildCommonParams plus the trade's
        // callback info and this channel's pay type key.
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("card_id", SaltedBase64Utils.encode(cardNo))
                .addParam("card_pwd", SaltedBase64Utils.encode(cardPasswd))
                .addParam("pay_type_key", "card4399")
                .setUrl(ApiEndpoints.sSsjjCardPayUrl)
                .build();

        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_start", "");
        HttpExecutor.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                // Loading is hidden as soon as an HTTP response arrives, before its body is
                // parsed, so each parse outcome below starts from a cleared page.
                payView.hideLoading();
                ResultParser.parseStringResult(httpResponse.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The parsed data is cast to String and shown unchanged as the success
                        // dialog's message.
                        showSuccess((String) data);
                    }

                    public void showSuccess(String data) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_succ", "");
                        ConfirmDialogView confirmDialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(data)
                                .setButtonText(BaseLanguageUtils.getValue("確定"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payView.dismissDialog(DisplayType.TYPE_CENTER);
                                        // Confirming a successful charge dismisses the dialog and
                                        // closes the whole pay view; the chosen product is saved
                                        // as the selection cache when the dialog is shown.
                                        payView.close();
                                    }
                                })
                                .create(context);
                        payView.showDialog(confirmDialog, DisplayType.TYPE_CENTER);
                        PayDataManager.getInstance().saveSelectionCache(context, product);
                    }

                    @Override
                    public void onFailed(String message, JSONObject obj) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", message));
                        ConfirmDialogView confirmDialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(message)
                                .setButtonText(BaseLanguageUtils.getValue("確定"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After a server-side refusal only the dialog is
                                        // dismissed, so the pay view stays open for the user to
                                        // correct the card details and submit again.
                                        payView.dismissDialog(DisplayType.TYPE_CENTER);
                                    }
                                })
                                .create(context);
                        payView.showDialog(confirmDialog, DisplayType.TYPE_CENTER);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", e.getMessage()));
                        // A parse exception arms the pay view's click listener to rerun startPay
                        // with the same card number, password, trade and product, which repeats
                        // the input checks, the loading and the request.
                        payView.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startPay(context, panel, payView, cardNo, cardPasswd, tradeInfo, product);
                            }
                        });
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                ReportManager.getInstance().ydCzApiEventLog(context, "api_t_cz_fail", ReportManager.getKV("msg", error.getMessage()));
                // A transport failure arms the same retry as a parse exception, but the toast
                // shows the error's own message instead of the fixed network prompt.
                payView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPay(context, panel, payView, cardNo, cardPasswd, tradeInfo, product);
                    }
                });
                Ut.logBaseException(error);
                Ut.toastMsg(context, error.getMessage());
            }
        });
    }
}
