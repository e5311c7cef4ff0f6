/*
 * Bridges Catappult purchases to the order server. `pay` copies a `BasePayOrder` into an
 * `FNThirdSdkProduct` and starts the SDK purchase with no callback of its own, so results are
 * handled by the listener registered in `setPayListener`. For code 0 that listener posts the
 * purchase token and product id to `orderUrl`, with fields split from the callbackInfo payload.
 * The server result then decides whether the SDK's consume listener and the caller's
 * `ThirdCallback` get code 0 or 1. `setOrderUrl` should be called before a purchase completes, or
 * the request goes to the empty default URL.
 */
package com.welvaren.third.catappult.core;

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
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class CatappultPurchaseImpl implements ThirdInitializer {
    /**
     * Built on the first `setPayListener` call and reused afterwards, so it keeps the
     * `ThirdCallback` captured by that first call; later calls only register it again.
     */
    private FNThirdSdkCallback payCallback;
    /**
     * Read when each purchase result arrives, not when the listener is built, so a later
     * `setOrderUrl` still applies.
     */
    private String orderUrl = "";

    @Override
    public boolean init(Context context, Params params, ThirdCallback thirdcallback) {
        // `init` does no setup and always returns false.
        return false;
    }

    public boolean invoke(String action, Params params, ThirdCallback thirdcallback) {
        return false;
    }

    public void setOrderUrl(String orderUrl){
        this.orderUrl = orderUrl;
    }

    public void pay(Context context, BasePayOrder order){
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();
        // Casts `context` to `Activity`, so `pay` must be given an `Activity`.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.CATAPPULT, product, new FNThirdSdkParams(), null);
    }

    public void setPayListener(final Activity activity, final ThirdCallback thirdCallback){
        if (this.payCallback == null) {
            this.payCallback = new FNThirdSdkCallback() {
                @Override
                public void onCallback(int code, String msg, final FNThirdSdkParams params) {
                    // Only code 0 goes through server verification; code 1 and every other code
                    // are passed straight to `thirdCallback` with the SDK's message.
                    if (code == 0) {
                        // `pay_type` "1" only chooses which log line is written; both branches
                        // continue through the same verification.
                        if ("1".equals(params.get("pay_type"))) {
                            Ut.logBaseI("CatappultPay","Catappult充值成功流程");
                        } else {
                            Ut.logBaseI("CatappultPay","Catappult补单流程");
                        }

                        String productId = params.get("productId");
                        String purchaseToken = params.get("purchase_token");
                        String receipt = params.get("callbackInfo");
                        // Optional hook taken from the SDK params. When present, it is told the
                        // same 0 or 1 outcome as `thirdCallback`.
                        final FNThirdSdkParams.TransformCallback transformCallback = (params.getObj("consume_listener") != null ? (FNThirdSdkParams.TransformCallback)params.getObj("consume_listener") : null);
                        RequestParams2 rp2 = CommonParamsManager.getInstance().getCommonParams();
                        // Carries the common headers and params plus `purchaseToken` and
                        // `product_id`; `applyPayloadInfo` then adds to the built request's own
                        // maps.
                        final HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(CatappultPurchaseImpl.this.orderUrl).addHeaders(rp2.getHeaders()).addParams(rp2.getParams()).addParam("purchaseToken", purchaseToken).addParam("product_id", productId).build();
                        CatappultPurchaseImpl.this.applyPayloadInfo(request, receipt);
                        HttpHelper.createWithDefaultTimeout().executeAsync(request, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse2 resp) {
                                // When the response is not successful, neither callback is called.
                                if (resp.isSuccessful()) {
                                    // Parses the server message. Its success path reports code 0
                                    // to both callbacks, while its failure and exception paths
                                    // report code 1 with the error text.
                                    ResultParser.parseStringResult(resp.getMessage(), new ResultParser.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            this.consumeOrder((String)result);
                                        }

                                        public void consumeOrder(String data) {
                                            Ut.logBaseI("CatappultPay","下单成功，进行消费");
                                            if (transformCallback != null) {
                                                transformCallback.onCallback(0, "pay suc", new FNThirdSdkParams());
                                            }
                                            if (thirdCallback != null) {
                                                thirdCallback.onCallback(0, "pay suc", new Params());
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg, JSONObject jOrgResult) {
                                            Ut.logBaseE("CatappultPay","下单失败，不进行消费");
                                            if (transformCallback != null) {
                                                transformCallback.onCallback(1, "pay failed: " + errMsg, new FNThirdSdkParams());
                                            }
                                            if (thirdCallback != null) {
                                                thirdCallback.onCallback(1, "pay failed: " + errMsg, new Params());
                                            }
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException("CatappultPay", e);
                                            if (transformCallback != null) {
                                                transformCallback.onCallback(1, "pay exception: " + e.getMessage(), new FNThirdSdkParams());
                                            }
                                            if (thirdCallback != null) {
                                                thirdCallback.onCallback(1, "pay exception: " + e.getMessage(), new Params());
                                            }
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFailure(HttpErrorException e) {
                                // A network error reports code 1 with the exception message to
                                // both callbacks.
                                Ut.logBaseE("CatappultPay","下单失败，网络错误,不进行消费");
                                if (transformCallback != null) {
                                    transformCallback.onCallback(1, "pay internet error: " + e.getMessage(), new FNThirdSdkParams());
                                }
                                if (thirdCallback != null) {
                                    thirdCallback.onCallback(1, "pay internet error: " + e.getMessage(), new Params());
                                }

                            }
                        });
                    } else if (code == 1) {
                        if (thirdCallback != null) {
                            thirdCallback.onCallback(1, msg, new Params());
                        }
                    } else {
                        Ut.logCommonI("CatappultPay", "其他code：" + code);
                        if (thirdCallback != null) {
                            thirdCallback.onCallback(code, msg, new Params());
                        }
                    }

                }
            };
        }

        // Registers the listener on every call, whether or not it was just created.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.CATAPPULT, new FNThirdSdkParams(), this.payCallback);
    }

    /** 解析以 _SSJJ_ 分隔的 payload，把其中的信息写入请求参数和请求头 */
    private void applyPayloadInfo(HttpRequest request, String payload) {
        // Fields start empty and are only filled from the parts that exist. For example,
        // `a_SSJJ_b_SSJJ_c_SSJJ_d_SSJJ_e` splits into five parts, giving `len` 4: b becomes
        // `callback_info`, c becomes the header "OAuth c", d becomes `server_id` and e becomes
        // `role_id`. The part before the first separator is never read.
        String aoId = "";
        String developmentPayload = "";
        String serverId = "";
        String roleId = "";
        if (payload != null && payload.contains("_SSJJ_")) {
            String[] payloadInfos = payload.split("_SSJJ_");
            // `String.split` drops trailing empty parts, so `x_SSJJ_p_SSJJ_` yields two parts and
            // `len` 1, which sets only `callback_info`.
            int len = payloadInfos.length - 1;
            if (len >= 1) {
                developmentPayload = payloadInfos[1];
                request.getParams().put("callback_info", developmentPayload);
            }
            if (len >= 2) {
                aoId = payloadInfos[2];
                request.getHeaders().put("Authorization", "OAuth " + aoId);
            }

            if (len >= 3) {
                serverId = payloadInfos[3];
                request.getParams().put("server_id", serverId);
            }

            if (len >= 4) {
                roleId = payloadInfos[4];
                request.getParams().put("role_id", roleId);
            }
        } else {
            // A null payload, or one without the separator, sends an empty `callback_info` and
            // adds no Authorization, `server_id` or `role_id`.
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getParams().put("callback_info", developmentPayload);
        }

    }
}
