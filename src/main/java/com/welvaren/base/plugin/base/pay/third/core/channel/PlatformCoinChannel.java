/*
 * Pays from the user's platform coin balance. startPay shows loading, takes the shared parameters
 * from createRequestParams, adds the product SKU, the amount in coin units and the callback info,
 * and POSTs the request to the coin endpoint. On a parsed success it lowers the balance cached in
 * PayDataManager, saves the product selection and shows a dialog that closes the pay view. A
 * parsed failure shows a dismissible dialog. Errors are reported to ReportManager with code 104016
 * or 204017.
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
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.CodeFilteredChannel;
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
 * 代幣支付
 */
public class PlatformCoinChannel extends CodeFilteredChannel {
    @Override
    public void startPay(final Context context, final AbstractPayView panel, final PayView payView, final WelvarenTradeInfo tradeInfo, final String realMoney, final Product product, final String couponCodeStr) {
        payView.showPageLoading(panel);
        // realMoney is passed on, but createRequestParams below does not use it, so the request
        // carries only the common parameters plus the fields added to the builder here.
        RequestParams2 params = createRequestParams(context, tradeInfo, realMoney, product, couponCodeStr);
        // The coin amount is the trade money times 100, rounded and converted back to double
        // before String.valueOf. For money "12.99" the product is close to 1299, Math.round gives
        // 1299, and the field is sent as "1299.0". A money string that is not a number makes
        // parseDouble throw here, before any request is sent.
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sPlatformCoinPayUrl)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("product_id", tradeInfo.sku)
                .addParam("plat_money", String.valueOf((double) Math.round(Double.parseDouble(tradeInfo.money) * 100)))
                .addParam("callback_info", tradeInfo.callbackInfo)
                .addParam("pay_type_key", "plat_money")
                .build();

        HttpExecutor.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                // Loading is hidden as soon as any HTTP response arrives, before the body is
                // parsed.
                payView.hideLoading();
                ResultParser.parseStringResult(httpResponse.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        showSuccess((String) data);
                    }

                    public void showSuccess(String data) {
                        //支付成功，计算剩余代币，更新余额
                        String leftCoin = String.valueOf(PayDataManager.getInstance().getAmount() - Double.parseDouble(tradeInfo.money) * 100);
                        // The stored balance is the cached amount minus money times 100, without
                        // rounding, saved as a string; a balance of 5000 and money "12.5" give
                        // 5000 - 1250, stored as "3750.0".
                        PayDataManager.getInstance().setAmount(leftCoin);
                        ConfirmDialogView confirmDialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(BaseLanguageUtils.getValue("本次支付完成"))
                                .setButtonText(BaseLanguageUtils.getValue("我知道了"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming a completed payment closes the pay view
                                        // directly from the dialog's button.
                                        payView.close();
                                    }
                                })
                                .create(context);
                        PayDataManager.getInstance().saveSelectionCache(context, product);
                        payView.showDialog(confirmDialog, DisplayType.TYPE_CENTER);
                    }

                    @Override
                    public void onFailed(String message, JSONObject obj) {
                        ConfirmDialogView confirmDialog = new ConfirmDialogView.Builder()
                                .setTitle(BaseLanguageUtils.getValue("提示"))
                                .setMessage(message)
                                .setButtonText(BaseLanguageUtils.getValue("繼續支付"))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The failure dialog's button only dismisses the dialog,
                                        // so the pay view stays open for another attempt.
                                        payView.dismissDialog(DisplayType.TYPE_CENTER);
                                    }
                                })
                                .create(context);
                        payView.showDialog(confirmDialog, DisplayType.TYPE_CENTER);
                        ReportManager.getInstance().reportError(104016, message, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("網路異常，請重新載入"));
                        // A parse exception toasts the network prompt and reports code 104016, the
                        // same code as a server refusal, but it arms no retry listener.
                        ReportManager.getInstance().reportError(104016, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                // A transport failure arms the pay view's click listener to rerun startPay with
                // the same arguments, and reports code 204017 together with the HTTP status.
                payView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPay(context, panel, payView, tradeInfo, realMoney, product, couponCodeStr);
                    }
                });
                ReportManager.getInstance().reportError(204017, error.getHttpStatus(), error.getMessage(), request);
            }
        });
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        // Only the common parameters are returned here; startPay adds the coin-specific fields
        // directly to the request builder.
        return buildCommonParams(tradeInfo, product);
    }
}
