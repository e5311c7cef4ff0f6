/*
 * Routes the common third-party interface to one store's FNSDK billing api names, and checks each
 * with FNSDK.isSupport before calling it. setPayListener registers a listener that hands each pay
 * result to ThirdSdkStrategyUtils. pay only launches the purchase, so the listener must be
 * registered beforehand for the result to arrive. Login is a no-op, and invoke forwards any
 * supported api.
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

public class OneStoreSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        // This is a plain string, so the class name is not checked at compile time.
        return "com.lanvelor.fnsdk.tool.haiwai_onestore.FNToolConfig";
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // If the api is missing, no listener is registered and the callback is never called.
        if (FNSDK.isSupport("HwSetOneSPayListener")) {
            FNSDK.invoke("HwSetOneSPayListener", new FNParam(), new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam params) {
                    ThirdSdkStrategyUtils.fnPayCallbackToSdk(callback, code, msg, params);
                }
            });
        }
    }

    @Override
    public void login(Activity activity, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // 不做任何处理
    }

    @Override
    public void pay(Activity activity, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        // With no FNBack passed, this callback fires only when the api is missing; the purchase
        // outcome comes through the pay listener.
        if (FNSDK.isSupport("HwOneSPay")) {
            FNParam fnparams = new FNParam();

            // product must be non-null; its fields are copied under keys of the same name.
            fnparams.put("productId", product.productId);
            fnparams.put("token", product.token);
            fnparams.put("uid", product.uid);
            fnparams.put("roleId", product.roleId);
            fnparams.put("serverId", product.serverId);
            fnparams.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwOneSPay", fnparams);
        } else {
            if (callback != null) {
                // 如果api不支持，则直接返回失败
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void invoke(Activity activity, String api, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // An unsupported api returns silently, with no callback.
        if (FNSDK.isSupport(api)) {
            FNSDK.invoke(api, FNThirdSdkParams.transformToFNParams(params), new FNBack() {
                @Override
                public void onBack(int status, String msg, FNParam params) {
                    // FNSDK uses 1 for success and the callback uses 0. Status 1 gives (0,
                    // "consume success"), and any other status, e.g. 0, gives (1, msg); the result
                    // params are dropped as null.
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
