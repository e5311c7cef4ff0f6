package com.lanvelor.common.thrid_sdk_factory.utils;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCode;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

/**
 * Shared helpers of the store strategies.
 */
public class ThirdSdkStrategyUtils {

    /**
     * Hands a store plugin's pay result to the SDK's callback: FNSDK status 1 becomes
     * CODE_SUCCEED and any other status CODE_FAILED with the plugin's message, as the strategies'
     * invoke does; the plugin's params travel on converted, so the consume listener they carry is
     * wrapped too. A null callback drops the result.
     */
    public static void fnPayCallbackToSdk(FNThirdSdkCallback callback, int code, String msg, FNParam params) {
        if (callback == null) {
            return;
        }
        FNThirdSdkParams data = FNThirdSdkParams.transformFromFNParams(params);
        if (code == 1) {
            callback.onCallback(FNThirdSdkCode.CODE_SUCCEED, msg, data);
        } else {
            callback.onCallback(FNThirdSdkCode.CODE_FAILED, msg, data);
        }
    }
}
