/*
 * Bridges OneStore purchases to a server-side order check. pay hands the order to the SDK factory,
 * while setPayListener registers one callback that, for a delivered purchase, posts the purchase
 * data to mOrderUrl. Only after the server accepts it does it tell the SDK to consume the item,
 * then it notifies the game's listener. parseDevelopmentPayload unpacks the callback info carried
 * through the purchase into extra request fields and an Authorization header. The POST uses
 * whatever URL setOrderUrl stored when the callback fires.
 */
package com.welvaren.third.onestore.core;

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

public class OneStorePurchaseImpl implements ThirdInitializer {
    private static final String TAG = "OneStorePurchaseImpl";
    /**
     * Built by the first setPayListener call and reused by every later one.
     */
    private FNThirdSdkCallback mCallback;
    /**
     * Read each time a purchase callback fires, not when the listener is registered.
     */
    private String mOrderUrl = "";

    /**
     * init and invoke always return false.
     */
    @Override
    public boolean init(Context context, Params params, ThirdCallback listener) {
        return false;
    }

    public boolean invoke(String method, Params params, ThirdCallback listener) {
        return false;
    }

    /**
     * Copies the order fields into the SDK's product object; the cast at the call means context
     * must be an Activity, otherwise a ClassCastException is thrown.
     */
    public void pay(Context context, BasePayOrder payOrder) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = payOrder.getProductId();
        product.token = payOrder.getToken();
        product.uid = payOrder.getUid();
        product.roleId = payOrder.getRoleId();
        product.serverId = payOrder.getServerId();
        product.callbackInfo = payOrder.getCallbackInfo();

        // The last argument is null, so this method reports nothing itself; the outcome this class
        // handles arrives through mCallback.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.ONESTORE, product, new FNThirdSdkParams(), null);
    }

    /**
     * mCallback is created only when null, so the activity and purchaseListener captured by the
     * first call stay in use; later calls re-register that same callback without swapping in the
     * new listener.
     */
    public void setPayListener(final Activity activity, final ThirdCallback purchaseListener) {
        // 支付回调
        if (mCallback == null) {
            mCallback = new FNThirdSdkCallback() {

                @Override
                public void onCallback(int code, String describe, FNThirdSdkParams data) {

                    // Code 0 means the store delivered a purchase; code 1 and any other code are
                    // passed to the listener with the SDK's description.
                    if (code == 0) {
                        String payType = data.get("pay_type");
                        // Both branches only log; a normal purchase ("1") and a restored order
                        // then go through the same server check.
                        if ("1".equals(payType)) { // 充值成功流程
                            Ut.logBaseI(TAG, "oneStore充值成功流程");
                        } else {
                            Ut.logBaseI(TAG, "oneStore补单流程");
                        }

                        final String productId = data.get("productId"); // 商品Id
                        final String purchaseToken = data.get("purchase_token"); // purchaseToken
                        final String signature = data.get("signature"); // signature
                        final String originalData = data.get("original_data");
                        final String callbackInfo = data.get("callbackInfo");
                        String purchase_time = data.get("purchase_time");

                        // The consume hook is optional; when absent, server results still reach
                        // purchaseListener but nothing is told to consume.
                        Object cbObj = data.getObj("consume_listener");
                        FNThirdSdkParams.TransformCallback callbackObj = null;
                        if (cbObj != null){
                            callbackObj = (FNThirdSdkParams.TransformCallback) cbObj; // 下单成功去进行消耗
                        }

                        RequestParams2 commonParams = CommonParamsManager.getInstance().getCommonParams();
                        // Common headers and params go in first, then the raw purchase data and
                        // signature the server needs to verify the receipt.
                        HttpRequest request = new HttpRequest.RequestBuilder()
                                .setMethod(HttpRequest.HttpMethod.POST)
                                .setUrl(mOrderUrl)
                                .addHeaders(commonParams.getHeaders())
                                .addParams(commonParams.getParams())
                                .addParam("originalData", originalData)
                                .addParam("purchaseToken", purchaseToken)
                                .addParam("product_id", productId)
                                .addParam("signature", signature)
                                .build();
                        // Runs after build and puts callback_info, and where present
                        // Authorization, server_id and role_id, into the built request's maps.
                        parseDevelopmentPayload(request, callbackInfo);

                        // Copied into a final local so the anonymous HTTP callback can capture it.
                        final FNThirdSdkParams.TransformCallback consumeCallback = callbackObj;
                        HttpHelper.createWithDefaultTimeout().executeAsync(request, new HttpCallback() {
                            @Override
                            public void onFailure(HttpErrorException error) {
                                Ut.logBaseE(TAG, "下单失败，网络错误,不进行消费");
                                // On a network failure both callbacks get code 1, so the SDK is
                                // not told to consume.
                                if (consumeCallback != null)
                                    consumeCallback.onCallback(1, "pay internet error", new FNThirdSdkParams());
                                if (purchaseListener != null)
                                    purchaseListener.onCallback(1, "pay internet error: " + error.getMessage(), new Params());
                            }

                            @Override
                            public void onSuccess(HttpResponse2 response) {
                                // When isSuccessful is false nothing below runs, and neither the
                                // consume hook nor purchaseListener is called.
                                if (response.isSuccessful()) {
                                    ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            Ut.logBaseI(TAG, "下单成功，进行消费");
                                            // Code 0 on the consume hook is the signal to consume;
                                            // the game listener gets the same code after it.
                                            if (consumeCallback != null)
                                                consumeCallback.onCallback(0, "pay suc", new FNThirdSdkParams());
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(0, "pay suc", new Params());
                                        }

                                        @Override
                                        public void onFailed(String failMessage, JSONObject fullMessage) {
                                            Ut.logBaseE(TAG, "下单失败，不进行消费");
                                            // A server-side rejection is code 1 on both callbacks,
                                            // with the failure message appended.
                                            if (consumeCallback != null)
                                                consumeCallback.onCallback(1, "pay failed: " + failMessage, new FNThirdSdkParams());
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(1, "pay failed: " + failMessage, new Params());
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            Ut.logBaseException(TAG, e);
                                            if (consumeCallback != null)
                                                consumeCallback.onCallback(1, "pay exception", new FNThirdSdkParams());
                                            if (purchaseListener != null)
                                                purchaseListener.onCallback(1, "pay exception: " + e.getMessage(), new Params());
                                        }
                                    });
                                }
                            }
                        });

                    } else if (code == 1) {
                        if (purchaseListener != null)
                            purchaseListener.onCallback(1, describe, new Params());
                    } else {
                        Ut.logCommonI(TAG, "其他code：" + code);
                        if (purchaseListener != null)
                            purchaseListener.onCallback(code, describe, new Params());
                    }
                }
            };
        }
        // Registration with the factory repeats on every call, even when mCallback already
        // existed.
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.ONESTORE, new FNThirdSdkParams(), mCallback);
    }

    /**
     * Segment 0 is skipped; segments 1 to 4 map in order to callback_info, the OAuth token,
     * server_id and role_id. Null input or input without the separator only puts an empty
     * callback_info.
     */
    private void parseDevelopmentPayload(HttpRequest request, String developmentpayload) {
        //callback_info_SSJJ_Authorization value_SSJJ_server_id_SSJJ_role_id
        if (null == developmentpayload || !developmentpayload.contains("_SSJJ_")) {
            Ut.logBaseI("developmentpayload为空,使用当前参数");
            request.getParams().put("callback_info", "");
            return;
        }

        // String.split drops trailing empty segments, so "a_SSJJ_cb_SSJJ_" yields 2 parts, not 3.
        String[] params = developmentpayload.split("_SSJJ_");
        // Count of segments after the first: "a_SSJJ_cb_SSJJ_tk_SSJJ_s1_SSJJ_r9" splits into 5
        // parts, giving 4, so all four fields are set; "a_SSJJ_cb" gives 1 and sets only
        // callback_info to "cb".
        int paramsLength = params.length - 1;

        if (paramsLength >= 1) {
            String callbackInfo = params[1];
            request.getParams().put("callback_info", callbackInfo);
        }
        if (paramsLength >= 2) {
            String auth = params[2];
            request.getHeaders().put("Authorization", "OAuth " + auth);
        }
        if (paramsLength >= 3) {
            String serValue = params[3];
            request.getParams().put("server_id", serValue);
        }
        if (paramsLength >= 4) {
            String roleValue = params[4];
            request.getParams().put("role_id", roleValue);
        }
    }

    public void setOrderUrl(String orderUrl) {
        mOrderUrl = orderUrl;
    }
}
