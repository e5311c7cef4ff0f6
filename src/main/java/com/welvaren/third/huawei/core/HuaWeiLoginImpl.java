/*
 * Performs Huawei sign-in through FNThirdSdkFactory and turns the result into a ThirdCallback
 * answer. On success, the authCode from the SDK is passed on under the key huaWeiToken with code
 * 0. Any SDK failure, or any exception while reading the result, gives code 1; failures inside the
 * SDK callback also send an error report. The remaining interface methods do nothing and return
 * false where a value is needed.
 */
package com.welvaren.third.huawei.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class HuaWeiLoginImpl implements ILogin {
    @Override
    public void login(final Activity context, Params params, final ThirdCallback callback) {
        try {
            Ut.logCommonI("进行华为登录");
            // Sent empty; the params argument of login is not used.
            FNThirdSdkParams param = new FNThirdSdkParams();
            FNThirdSdkFactory.getInstance().login(context, FNThirdSdkType.HUAWEI, param, new FNThirdSdkCallback() {
                @Override
                public void onCallback(int result, String msg, FNThirdSdkParams params) {
                    if (result == 0) {
                        try {
                            // Because reading the result sits inside try, a missing or failing
                            // params object still answers the caller with code 1.
                            String authCode = params.get("authCode");
                            Ut.logCommonI("华为登录成功");
                            Params param = new Params();
                            param.putString("huaWeiToken", authCode);
                            if (callback != null) {
                                callback.onCallback(0, "huawei login success", param);
                            }
                        } catch (Exception ex) {
                            Ut.logCommonException(ex);
                            if (callback != null) {
                                callback.onCallback(1, "huawei login failed", new Params());
                            }

                            ReportManager.getInstance().reportError(203019, ex.getMessage());
                        }

                    } else {
                        if (callback != null) {
                            callback.onCallback(1, "huawei login failed", new Params());
                        }

                        // The SDK message is reported under the same error code as the exception
                        // path.
                        ReportManager.getInstance().reportError(203019, msg);
                    }
                }
            });
            Ut.logCommonI("执行华为登录结束");
        } catch (Throwable e) {
            // Catching Throwable also covers errors, such as a class failing to load, raised while
            // the factory call itself runs. This path passes null Params and sends no report.
            Ut.logCommonException(e);
            if (callback != null) {
                callback.onCallback(1, "huawei login failed", null);
            }
        }
    }

    @Override
    public void logout() {

    }

    public boolean invoke(String method, Params params, ThirdCallback callback) {
        return false;
    }

    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        return false;
    }

    @Override
    public void onLoginResult(int resultCode, int resultCode1, Intent data, ThirdCallback callback) {

    }
}
