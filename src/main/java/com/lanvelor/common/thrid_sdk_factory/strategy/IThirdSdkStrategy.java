/*
 * Contract that each store strategy implements. In the shown implementations, callbacks report 0
 * for success and 1 for failure, and pay results arrive through the pay listener rather than
 * through pay's own callback.
 */
package com.lanvelor.common.thrid_sdk_factory.strategy;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;

public interface IThirdSdkStrategy {
    /**
     * Returns a fully qualified class name as a string.
     */
    public abstract String getFNToolConfigClassName();

    public abstract void setPayListener(Activity activity, final FNThirdSdkParams inParams, final FNThirdSdkCallback callback);
    public abstract void login(Activity activity, final FNThirdSdkParams inParams, final FNThirdSdkCallback callback);
    public abstract void pay(Activity activity, final FNThirdSdkProduct product, final FNThirdSdkParams inParams, final FNThirdSdkCallback callback);

    public abstract void invoke(Activity activity, String api, final FNThirdSdkParams params, final FNThirdSdkCallback callback);
}
