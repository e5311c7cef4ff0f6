/*
 * Connects the RUSTORE payment type of FNThirdSdkFactory to the app's ThirdCallback and to an
 * order-reporting server. pay hands an order to the factory with no callback. Results come back
 * through the single callback that setPayListener registers. On a success code, that callback
 * posts the purchase fields and the common request params to orderUrl, adds fields unpacked from
 * the developer payload through attachPayloadInfo, and then reports the server's verdict to the
 * app listener and to any consume listener the SDK supplied. The request reads orderUrl only when
 * the callback runs, so setOrderUrl has to be called before results arrive.
 */
package com.welvaren.third.rustore.core;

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

public class RuStorePurchaseImpl implements ThirdInitializer {
    /**
     * Empty until setOrderUrl is called. It is read each time a success callback builds its
     * request, so the value set most recently before that moment is the one posted to.
     */
    private String orderUrl = "";

    @Override
    public boolean init(Context context, Params parms, ThirdCallback callback) {
        // Does no setup and always returns false; all of the work goes through setPayListener and
        // pay.
        return false;
    }

    public boolean invoke(String method, Params parms, ThirdCallback callBack) {
        // Nothing is dispatched here, and every call returns false.
        return false;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * Registers a callback with the factory for RUSTORE results. Code 0 means the SDK has a
     * purchase to report to the server. Code 1 is forwarded as a failure with the SDK message. Any
     * other code is logged and passed through unchanged.
     */
    public void setPayListener(Activity activity, ThirdCallback payListener) {
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.RUSTORE, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int code, String message, FNThirdSdkParams params) {
                if (code == 0) {
                    String payType = params.get("pay_type");
                    // pay_type only chooses which log line is written: "1" marks a fresh purchase,
                    // while "2", "3" or anything else takes a replenishment path. Every value then
                    // goes on to the same server report below.
                    if ("1".equals(payType)) {
                        Ut.logBaseI("RuStorePurchaseImpl", "RuS充值成功流程");
                    } else {
                        Ut.logBaseI("RuStorePurchaseImpl", "RuS补单流程");
                        if ("3".equals(payType)) {
                            Ut.logBaseI("RuStorePurchaseImpl", "查单RuS补单流程");
                        } else if ("2".equals(payType)) {
                            Ut.logBaseI("RuStorePurchaseImpl", "支付RuS补单流程");
                        }
                    }

                    // 获取返回参数
                    String productId = params.get("productId");
                    // Keys are read without checks, and the request is built whatever params.get
                    // returns for a missing key.
                    String orderId = params.get("orderId");
                    String invoiceId = params.get("invoice_id");
                    String subscriptionToken = params.get("subscription_token");
                    String purchaseState = params.get("purchase_state");
                    // The payload is not sent as a field of its own; attachPayloadInfo splits it
                    // into callback_info, the Authorization header, server_id and role_id.
                    String development_payload = params.get("develop_payload");
                    FNThirdSdkParams.TransformCallback consume_listener = null;
                    // The SDK may pass a consume listener as an object param. When it is absent
                    // the variable stays null, and only payListener hears the outcome.
                    if (params.getObj("consume_listener") != null) {
                        consume_listener = (FNThirdSdkParams.TransformCallback) params.getObj("consume_listener");
                    }

                    // Every report carries the app's common headers and params alongside the
                    // purchase-specific fields.
                    RequestParams2 requestParams = CommonParamsManager.getInstance().getCommonParams();

                    HttpRequest request = new HttpRequest.RequestBuilder()
                            .setMethod(HttpRequest.HttpMethod.POST)
                            .setUrl(orderUrl)
                            .addHeaders(requestParams.getHeaders())
                            .addParams(requestParams.getParams())
                            .addParam("product_id", productId)
                            .addParam("orderId", orderId)
                            .addParam("invoiceId", invoiceId)
                            .addParam("subscriptionToken", subscriptionToken)
                            .addParam("purchaseState", purchaseState)
                            .build();

                    // Runs after build and puts the unpacked values into the request's param and
                    // header maps.
                    attachPayloadInfo(request, development_payload);
                    // An effectively final copy, so the anonymous HTTP and parser callbacks can
                    // capture it.
                    FNThirdSdkParams.TransformCallback finalConsume_listener = consume_listener;
                    // The call is asynchronous: onCallback returns before the server answers, and
                    // the listeners are called later from the HTTP callback.
                    HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 response) {
                            // 处理成功响应
                            if (response.isSuccessful()) {
                                // Only a successful HTTP response is parsed. The parser then picks
                                // onSuccess, onFailed or onException, and each branch notifies the
                                // consume listener first and payListener second, using the same
                                // code and message.
                                ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {

                                    @Override
                                    public void onSuccess(String data) {
                                        Ut.logBaseI("RuStorePurchaseImpl", "RuS下单成功");
                                        if (finalConsume_listener != null) {
                                            // Code 0 with an empty FNThirdSdkParams; payListener
                                            // gets the same code with an empty Params.
                                            finalConsume_listener.onCallback(0, "pay suc", new FNThirdSdkParams());
                                        }
                                        if (payListener != null) {
                                            payListener.onCallback(0, "pay suc", new Params());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errorMessage, JSONObject retJsonData) {
                                        Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败: " + errorMessage);
                                        if (finalConsume_listener != null) {
                                            // A server rejection uses code 1 and carries the
                                            // parser's error message to both listeners.
                                            finalConsume_listener.onCallback(1, "pay failed: " + errorMessage, new FNThirdSdkParams());
                                        }
                                        if (payListener != null) {
                                            payListener.onCallback(1, "pay failed: " + errorMessage, new Params());
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        // A parse exception is logged with its stack before both
                                        // listeners get code 1.
                                        Ut.logBaseException(e);
                                        Ut.logBaseE("RuStorePurchaseImpl", "RuS下单异常：" + e.getMessage());
                                        if (finalConsume_listener != null) {
                                            finalConsume_listener.onCallback(1, "pay exception: " + e.getMessage(), new FNThirdSdkParams());
                                        }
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
                            Ut.logBaseE("RuStorePurchaseImpl", "RuS下单失败，网络异常：" + e.getMessage());
                            // A transport failure also maps to code 1, the same code as a rejected
                            // order, so callers can tell the two apart only by the message prefix.
                            if (finalConsume_listener != null) {
                                finalConsume_listener.onCallback(1, "pay internet error: " + e.getMessage(), new FNThirdSdkParams());
                            }
                            if (payListener != null) {
                                payListener.onCallback(1, "pay internet error: " + e.getMessage(), new Params());
                            }
                        }
                    });

                } else if (code == 1) {
                    // SDK-reported failure: the SDK message is forwarded as it is, and no server
                    // request is made.
                    if (payListener != null) {
                        payListener.onCallback(1, message, new Params());
                    }
                } else {
                    // Codes other than 0 and 1 are forwarded with their original value, and the
                    // consume listener is not involved.
                    Ut.logCommonI("RuStorePurchaseImpl", "其他code：" + code);
                    if (payListener != null) {
                        payListener.onCallback(code, message, new Params());
                    }
                }
            }
        });
    }

    /**
     * Copies the order fields into a product and starts the purchase. context must be an Activity,
     * or the cast throws ClassCastException. No callback is passed, so this class learns the
     * outcome only through the listener set in setPayListener.
     */
    public void pay(Context context, BasePayOrder order) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.RUSTORE, product, new FNThirdSdkParams(), null);
    }

    // The payload is split on "_SSJJ_": [1] callback info, [2] OAuth token, [3] server id, [4] role id
    private void attachPayloadInfo(HttpRequest httpRequest, String payload) {
        // A null payload, or one without the delimiter, falls to the else branch.
        if (payload != null && payload.contains("_SSJJ_")) {
            // Part 0, the text before the first delimiter, is never read.
            String[] stringArray = payload.split("_SSJJ_");
            // index is the last valid position, so each field below is read only when the split
            // produced that many parts. For example, "g_SSJJ_cb_SSJJ_tok" gives three parts and
            // index 2, so callback_info=cb and Authorization "OAuth tok" are set, while server_id
            // and role_id are skipped. split drops trailing empty parts, so "g_SSJJ_cb_SSJJ_"
            // yields only callback_info, and "_SSJJ_" alone gives index -1 and sets nothing.
            int index = stringArray.length - 1;
            if (index >= 1) {
                String callback_info = stringArray[1];
                httpRequest.getParams().put("callback_info", callback_info);
            }
            if (index >= 2) {
                String authorization = stringArray[2];
                // The token goes out as a header prefixed with "OAuth ", not as a param.
                httpRequest.getHeaders().put("Authorization", "OAuth " + authorization);
            }
            if (index >= 3) {
                String server_id = stringArray[3];
                httpRequest.getParams().put("server_id", server_id);
            }
            if (index >= 4) {
                String role_id = stringArray[4];
                httpRequest.getParams().put("role_id", role_id);
            }
        } else {
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            // With nothing to unpack, callback_info is still sent, as an empty string.
            httpRequest.getParams().put("callback_info", "");
        }
    }
}
