/*
 * Maps the common interface onto one store's FNSDK calls, and checks each with FNSDK.isSupport
 * first. Unlike the other strategies here, it implements login: the FNSDK result becomes callback
 * code 0 or 1, and the returned params are converted to FNThirdSdkParams. pay starts a purchase
 * whose outcome arrives through the listener set by setPayListener. invoke forwards any supported
 * api with the same mapping of 1 to 0 for success.
 */
package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.utils.ThirdSdkStrategyUtils;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class HuaWeiSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        return "com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig";
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // If the api is unsupported, nothing is registered and the callback is never called.
        if (FNSDK.isSupport("HwSetPayListener")) {
            FNSDK.invoke("HwSetPayListener", new FNParam(), new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam params) {
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, msg, params);
                }
            });
        }
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        if (FNSDK.isSupport("HwHuaweiLogin_account_sign")) {
            FNParam fnparams = new FNParam();
            FNSDK.invoke("HwHuaweiLogin_account_sign", fnparams, new FNBack() {
                @Override
                public void onBack(int loginBack, String userID, FNParam loginParams) {
                    // The params are converted before the branch, so both the success and the
                    // failure callbacks carry what FNSDK returned.
                    FNThirdSdkParams transformParams = FNThirdSdkParams.transformFromFNParams(loginParams);

                    // FNSDK signals success with 1, while the callback uses 0 for success and 1
                    // for failure.
                    if (loginBack == 1) {
                        if (callback != null) {
                            callback.onCallback(0, "login success", transformParams);
                        }
                    } else {
                        if (callback != null) {
                            // On failure, the second FNBack argument is appended to the message: a
                            // value "x" gives "login failed:x".
                            callback.onCallback(1, "login failed:" + userID, transformParams);
                        }
                    }
                }

                ;
            });
        } else {
            // Login reports failure right away, without any FNSDK call.
            if (callback != null) {
                // 如果api不支持，则直接返回失败
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // No FNBack is passed, so the purchase outcome arrives only through the pay listener;
        // product must be non-null.
        if (FNSDK.isSupport("HwHuaweiPay")) {
            FNParam fnparams = new FNParam();

            fnparams.put("productId", product.productId);
            fnparams.put("token", product.token);
            fnparams.put("uid", product.uid);
            fnparams.put("roleId", product.roleId);
            fnparams.put("serverId", product.serverId);
            fnparams.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwHuaweiPay", fnparams);
        } else {
            if (callback != null) {
                // 如果api不支持，则直接返回失败
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void invoke(Activity activity, String api, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // An unsupported api returns without calling the callback, unlike pay and login, which
        // report code 1.
        if (FNSDK.isSupport(api)) {
            FNSDK.invoke(api, FNThirdSdkParams.transformToFNParams(params), new FNBack() {
                @Override
                public void onBack(int status, String msg, FNParam params) {
                    // Status 1 maps to (0, "consume success"), and any other status to (1, msg);
                    // the params passed on are always null.
                    if (status == 1) {
                        if (callback != null) {
                            callback.onCallback(0, "consume success", null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, msg, null);
                        }
                    }
                }
            });
        }
    }
}
