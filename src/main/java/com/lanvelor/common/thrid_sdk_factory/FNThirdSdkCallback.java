/*
 * Receives a third-party SDK result: code, message and data.
 */
package com.lanvelor.common.thrid_sdk_factory;

public interface FNThirdSdkCallback {

    /**
     * 第三方sdk回调结果
     */
    void onCallback(int code, String msg, FNThirdSdkParams data);

}
