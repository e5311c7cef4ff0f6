/*
 * Connects the SAMSUNG payment type of FNThirdSdkFactory to the app's ThirdCallback and to an
 * order server. pay starts a purchase with no callback. Results arrive through the callback
 * registered by setPayListener. On code 0, that callback posts the purchase identifiers, the token
 * and the role data to orderUrl. Once the server accepts, it asks the SDK to consume the purchase
 * through invoke and reports success to payListener. orderUrl is read when the callback runs, so
 * setOrderUrl must have been called by then.
 */
package com.welvaren.third.samsung.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.exception.HttpErrorException;

import org.json.JSONObject;

public class SamsungPurchaseImpl implements ThirdInitializer {
    /**
     * Empty by default; it is set through setOrderUrl and read at request time.
     */
    private String orderUrl = "";

    @Override
    public boolean init(Context context, Params parms, ThirdCallback callback) {
        // Does no setup and always returns false.
        return false;
    }

    public boolean invoke(String method, Params parms, ThirdCallback callBack) {
        return false;
    }

    /**
     * Only code 0 leads to a server request. Code 1 forwards the SDK message as a failure, and any
     * other code is logged and passed through unchanged.
     */
    public void setPayListener(Activity activity, ThirdCallback payListener) {
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.SAMSUNG, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String message, FNThirdSdkParams params) {
                if (code == 0) {
                    String payType = params.get("pay_type");
                    // pay_type only chooses the log line; every value continues to the same server
                    // report.
                    if ("1".equals(payType)) {
                        Ut.logBaseI("SmPay", "SM充值成功流程");
                    } else {
                        Ut.logBaseI("SmPay", "SM补单流程");
                        if ("3".equals(payType)) {
                            Ut.logBaseI("SmPay", "查单SM补单流程");
                        } else if ("2".equals(payType)) {
                            Ut.logBaseI("SmPay", "支付SM补单流程");
                        }
                    }

                    // 获取返回参数
                    String productId = params.get("productId");
                    // Callback info, role and server are read directly from the SDK params here,
                    // not unpacked from a payload as in the RUSTORE flow.
                    String callbackInfo = params.get("callbackInfo");
                    String roleId = params.get("roleId");
                    String serverId = params.get("serverId");
                    String purchaseId = params.get("purchase_id");
                    String paymentId = params.get("payment_id");
                    // token becomes the OAuth Authorization header below, and the request is built
                    // even when a key is missing.
                    String token = params.get("token");


                    RequestParams2 requestParams = CommonParamsManager.getInstance().getCommonParams();
                    HttpRequest request = new HttpRequest.RequestBuilder()
                            .setMethod(HttpRequest.HttpMethod.POST)
                            .setUrl(orderUrl)
                            .addHeaders(requestParams.getHeaders())
                            .addParams(requestParams.getParams())
                            .addHeader("Authorization", "OAuth " + token)
                            .addParam("product_id", productId)
                            .addParam("receipt_data", purchaseId)
                            .addParam("receiptData", purchaseId)
                            .addParam("transaction_id", paymentId)
                            .addParam("callback_info", callbackInfo)
                            .addParam("roleId", roleId)
                            .addParam("server_id", serverId)
                            .build();
                    // The call is asynchronous through the default-timeout helper, so onCallback
                    // returns before the server replies.
                    HttpHelper.createWithDefaultTimeout().executeAsync(request, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 response) {
                            // 处理成功响应
                            if (response.isSuccessful()) {
                                // Only a successful HTTP response is parsed and reported.
                                ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {

                                    @Override
                                    public void onSuccess(String data) {
                                        // 下单成功后消耗
                                        FNThirdSdkParams consume_params = new FNThirdSdkParams();
                                        consume_params.add("productId", productId);
                                        consume_params.add("original_data", purchaseId);
                                        // The consume result is only logged; payListener is told
                                        // of success right after this call, without waiting for
                                        // it.
                                        FNThirdSdkFactory.getInstance().invoke(activity, "HwSMConsumePurchase", FNThirdSdkType.SAMSUNG, consume_params, new FNThirdSdkCallback() {
                                            @Override
                                            public void onCallback(int code, String message, FNThirdSdkParams params) {
                                                if (code == 0) {
                                                    Ut.logBaseI("SmPay", "SM消费成功：" + message);
                                                } else {
                                                    Ut.logBaseE("SmPay", "SM消费失败：" + message);
                                                }
                                            }
                                        });

                                        if (payListener != null) {
                                            payListener.onCallback(0, "pay suc", new Params());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errorMessage, JSONObject retJsonData) {
                                        // A server rejection gives code 1 with the parser's
                                        // message, and no consume call is made.
                                        Ut.logBaseE("SmPay", "SM下单失败: " + errorMessage);
                                        if (payListener != null) {
                                            payListener.onCallback(1, "pay failed: " + errorMessage, new Params());
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        // A parse exception is logged with its stack trace, then
                                        // reported as code 1.
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("SmPay", "SM下单异常：" + e.getMessage());
                                        if (payListener != null) {
                                            payListener.onCallback(1, "pay exception: " + e.getMessage(), new Params());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpErrorException e) {
                            // 网络异常
                            Ut.logBaseE("SmPay", "SM下单失败，网络异常：" + e.getMessage());
                            if (payListener != null) {
                                payListener.onCallback(1, "pay internet error: " + e.getMessage(), new Params());
                            }
                        }
                    });

                } else if (code == 1) {
                    // An SDK-reported failure forwards the SDK message without any server request.
                    if (payListener != null) {
                        payListener.onCallback(1, message, new Params());
                    }
                } else {
                    Ut.logCommonI("SmPay", "其他code：" + code);
                    if (payListener != null) {
                        payListener.onCallback(code, message, new Params());
                    }
                }
            }
        });
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * Copies the order fields into a product and starts the purchase. context must be an Activity,
     * or the cast throws ClassCastException. Outcomes reach this class only through the listener
     * set in setPayListener.
     */
    public void pay(Context context, BasePayOrder order) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.SAMSUNG, product, new FNThirdSdkParams(), null);
    }
}
