/*
 * Connects the common third-party interface to one store's billing calls in FNSDK, and checks each
 * fixed api name with FNSDK.isSupport first. setPayListener registers a listener that forwards
 * each pay result through ThirdSdkStrategyUtils. pay only starts the purchase, so the listener
 * must already be set for its outcome to reach the caller. Login does nothing, and invoke passes
 * any supported api straight through.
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

public class AmazonSdkStrategy implements IThirdSdkStrategy {

    @Override
    public String getFNToolConfigClassName() {
        // This is a plain string, not a class reference, so the compiler does not check that the
        // class exists.
        return "com.lanvelor.fnsdk.tool.amazon.FNToolConfig";
    }

    @Override
    public void setPayListener(Activity activity, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // If the api is unsupported, no listener is registered and the callback is never called.
        if (FNSDK.isSupport("HwSetAmazonPayListener")) {
            FNSDK.invoke("HwSetAmazonPayListener", new FNParam(), new FNBack() {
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
        // No FNBack is passed on the supported path, so this callback is used only when the api is
        // missing; purchase results come back through the pay listener.
        if (FNSDK.isSupport("HwAmazonPay")) {
            FNParam fnparams = new FNParam();

            // product must be non-null; each of its fields is copied under a key of the same name.
            fnparams.put("productId", product.productId);
            fnparams.put("token", product.token);
            fnparams.put("uid", product.uid);
            fnparams.put("roleId", product.roleId);
            fnparams.put("serverId", product.serverId);
            fnparams.put("callbackInfo", product.callbackInfo);

            FNSDK.invoke("HwAmazonPay", fnparams);
        } else {
            if (callback != null) {
                // 如果api不支持，则直接返回失败
                callback.onCallback(1, "api is not supported", new FNThirdSdkParams());
            }
        }
    }

    @Override
    public void invoke(Activity activity, String api, FNThirdSdkParams params, final FNThirdSdkCallback callback) {
        // An unsupported api returns without calling the callback.
        if (FNSDK.isSupport(api)) {
            FNSDK.invoke(api, FNThirdSdkParams.transformToFNParams(params), new FNBack() {
                @Override
                public void onBack(int status, String msg, FNParam params) {
                    // FNSDK signals success as 1, and the callback uses 0 for success. Status 1
                    // therefore becomes (0, "consume success"), and any other status, e.g. 0,
                    // becomes (1, msg) with the result params dropped.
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
