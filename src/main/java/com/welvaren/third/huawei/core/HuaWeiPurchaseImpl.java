/*
 * Runs Huawei in-app purchase. pay hands the order to FNThirdSdkFactory with no callback, so the
 * outcome arrives through the listener that setPayListener registers. On a successful purchase,
 * the listener posts the purchase data, the common request parameters and the fields decoded from
 * developerPayload to orderUrl. Only after the server accepts the order does it ask the SDK to
 * consume the purchase, then answer the caller with code 0 and the server's string. setOrderUrl
 * and setPayListener therefore need to run before a purchase completes, and every context passed
 * in must be an Activity because it is cast.
 */
package com.welvaren.third.huawei.core;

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
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class HuaWeiPurchaseImpl implements ThirdInitializer {
    /**
     * Starts empty, so a purchase that completes before setOrderUrl is called is posted to an
     * empty URL.
     */
    private String orderUrl = "";

    /**
     * Both this and invoke return false without doing anything.
     */
    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        return false;
    }

    public boolean invoke(String classMethod, Params params, ThirdCallback callback) {
        return false;
    }

    public void setPayListener(final Context context, final ThirdCallback callback) {
        FNThirdSdkParams param = new FNThirdSdkParams();
        FNThirdSdkFactory.getInstance().setPayListener((Activity) context, FNThirdSdkType.HUAWEI, param, new FNThirdSdkCallback() {
            @Override
            public void onCallback(int result, String msg, FNThirdSdkParams params) {
                if (result == 0) {
                    Ut.logCommonI("HuaWeiPurchaseImpl", "华为充值成功");
                    // If the SDK reports success with null params, no request is sent and the
                    // callback is not invoked.
                    if (params != null) {
                        try {
                            // Declared final so the nested consume callback can capture it for the
                            // consume request.
                            final String inAppPurchaseData = params.get("inAppPurchaseData");
                            String purchaseToken = params.get("purchaseToken");
                            String productid = params.get("productId");
                            // developerPayload carries the encoded token and order fields that
                            // applyTokenParams decodes.
                            String uid = params.get("developerPayload");

                            Ut.logCommonI("HuaWeiPurchaseImpl", "inAppPurchaseData：" + inAppPurchaseData);

                            RequestParams2 requestParams = CommonParamsManager.getInstance().getCommonParams("");

                            // Common headers and params go in first, then the purchase fields.
                            // applyTokenParams later adds the Authorization header and order
                            // fields through this built request's maps.
                            HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                                    .setMethod(HttpRequest.HttpMethod.POST)
                                    .setUrl(orderUrl)
                                    .addHeaders(requestParams.getHeaders())
                                    .addParams(requestParams.getParams())
                                    .addParam("product_id", productid)
                                    .addParam("inAppPurchaseData", inAppPurchaseData)
                                    .addParam("purchaseToken", purchaseToken)
                                    .build();

                            //固定 hw 参数
                            //1.Authorization 在请求头中
                            //2.uid，
                            //3.role_id，
                            //4.server_id
                            //5.callback_info
                            applyTokenParams(httpRequest, uid);


                            // Every branch below answers callback with code 1 on failure, except a
                            // failed consume, which only logs.
                            HttpHelper.createWithDefaultTimeout().executeAsync(httpRequest, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse2 rsp) {
                                    if (rsp != null) {
                                        // ResultParser decides from the response body whether the
                                        // server accepted the order; the value it hands to
                                        // onSuccess becomes the success message.
                                        ResultParser.parseStringResult(rsp.getMessage(), new ResultParser.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object str) {
                                                // The cast assumes parseStringResult hands a String
                                                // to onSuccess.
                                                consume((String) str);
                                            }

                                            public void consume(final String str) {
                                                Ut.logCommonI("HuaWeiPurchaseImpl", "服务端发货成功，开始消耗商品");
                                                FNThirdSdkParams param = new FNThirdSdkParams();
                                                param.add("inAppPurchaseData", inAppPurchaseData);
                                                // Consumption is requested only after the server
                                                // confirms delivery, so a failed server request
                                                // leaves the purchase unconsumed.
                                                FNThirdSdkFactory.getInstance().invoke((Activity) context,
                                                        "HwHuaweiConsumePurchase",
                                                        FNThirdSdkType.HUAWEI,
                                                        param, new FNThirdSdkCallback() {
                                                            @Override
                                                            public void onCallback(int result, String msg, FNThirdSdkParams params) {
                                                                if (result == 0) {
                                                                    Ut.logCommonI("HuaWeiPurchaseImpl", "消耗商品成功");
                                                                    if (callback != null) {
                                                                        callback.onCallback(0, str, null);
                                                                    }
                                                                } else {
                                                                    // callback is not invoked here, so the caller
                                                                    // receives no result when consumption fails.
                                                                    Ut.logCommonE("HuaWeiPurchaseImpl", "消耗商品失败");
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFailed(String message, JSONObject data) {
                                                if (callback != null) {
                                                    callback.onCallback(1, message, null);
                                                }
                                            }

                                            @Override
                                            public void onException(Exception exception) {
                                                if (callback != null) {
                                                    callback.onCallback(1, "request exception: " + exception.getMessage(), null);
                                                }
                                            }
                                        });
                                    } else {
                                        if (callback != null) {
                                            callback.onCallback(1, "request result is empty", null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(HttpErrorException errorException) {
                                    if (callback != null) {
                                        callback.onCallback(1, errorException.getMessage(), null);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            // Catches exceptions thrown while building the request or decoding the
                            // payload, such as a payload segment with no characters, and reports
                            // them as code 1.
                            if (callback != null) {
                                callback.onCallback(1, ex.getMessage(), null);
                            }
                        }
                    }
                } else if (result == 1) {
                    if (callback != null) {
                        callback.onCallback(1, msg, new Params());
                    }
                }else {
                    // Codes other than 0 and 1 are passed to the caller unchanged, together with
                    // the SDK message.
                    Ut.logCommonI("HuaWeiPurchaseImpl", "其他code："+ result);
                    if (callback != null) {
                        callback.onCallback(result, msg, new Params());
                    }
                }
            }
        });
    }

    /**
     * Copies the order fields into the SDK product and starts the purchase. The null callback
     * means the result is delivered only to the listener set by setPayListener.
     */
    public void pay(Context task, BasePayOrder order) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();

        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();

        FNThirdSdkParams param = new FNThirdSdkParams();
        FNThirdSdkFactory.getInstance().pay((Activity) task, FNThirdSdkType.HUAWEI, product, param, null);
    }

    /**
     * 将developerPayload按"__"分割。
     * 每段的最后一个字符标明下一段的内容：t=token, u=uid, r=role_id, s=server_id, c=callback_info；
     * 取值时去掉该段末尾的标记字符（callback_info除外）。
     * token放入请求头Authorization，其余作为请求参数。
     *
     * @param request 要补充参数的请求
     * @param uidStr  developerPayload
     */
    private void applyTokenParams(HttpRequest request, String uidStr) {
        // Without the "__" separator nothing is added, so the request carries no Authorization
        // header and no order fields.
        if (!Ut.isStringEmpty(uidStr) && uidStr.contains("__")) {
            // Example: "xt__abcu__42r__7s__1c__info" splits to [xt, abcu, 42r, 7s, 1c, info]. xt
            // ends in t, so the token is abc, sent as "OAuth abc". abcu ends in u, so uid is 42.
            // The remaining markers give role_id 7, server_id 1 and callback_info info.
            String[] orders = uidStr.split("__");
            int lastIndex = orders.length - 1;
            // Each field is checked on its own, so a missing marker skips only that field.
            // lastIndex guards every orders access.
            if (lastIndex >= 1 && orders[0].endsWith("t")) {
                // The value segment's trailing character is the next marker and is cut off; a
                // segment of length zero makes substring throw.
                String token = orders[1].substring(0, orders[1].length() - 1);
                request.getHeaders().put("Authorization", "OAuth " + token);
                // Only a masked placeholder is logged for the token.
                Ut.logCommonI("HuaWeiPurchaseImpl", "token = ***");
            }

            if (lastIndex >= 2 && orders[1].endsWith("u")) {
                request.getParams().put("uid", orders[2].substring(0, orders[2].length() - 1));
                Ut.logCommonI("HuaWeiPurchaseImpl", "uid = " + orders[2].substring(0, orders[2].length() - 1));
            }
            if (lastIndex >= 3 && orders[2].endsWith("r")) {
                request.getParams().put("role_id", orders[3].substring(0, orders[3].length() - 1));
                Ut.logCommonI("HuaWeiPurchaseImpl", "role_id = " + orders[3].substring(0, orders[3].length() - 1));
            }
            // The server id is sent under both server_id and serverId.
            if (lastIndex >= 4 && orders[3].endsWith("s")) {
                request.getParams().put("server_id", orders[4].substring(0, orders[4].length() - 1));
                request.getParams().put("serverId", orders[4].substring(0, orders[4].length() - 1));
                Ut.logCommonI("HuaWeiPurchaseImpl", "server_id = " + orders[4].substring(0, orders[4].length() - 1));
            }
            // The last field keeps its final character, since no marker follows it.
            if (lastIndex >= 5 && orders[4].endsWith("c")) {
                request.getParams().put("callback_info", orders[5]);
                Ut.logCommonI("HuaWeiPurchaseImpl", "callback_info = " + orders[5]);
            }
        }
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}
