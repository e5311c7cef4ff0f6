/*
 * Gives the app an IronSource rewarded-video ad entry as a lazily created singleton, whose only
 * reported capability is ads. Every public ad call passes through isAdEnabled before it is
 * forwarded to an IronsourceAdImpl. initAdvertise must run with an Activity before onResume and
 * onPause reach the SDK. Until then, or when ads are off, calls return quietly and availability
 * reads as false.
 */
package com.welvaren.third.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.ironsource.core.IronsourceAdImpl;
import com.welvaren.utils.Ut;

public class IronsourceEntry extends BaseEntry {
    private static IronsourceEntry instance = null;

    private IronsourceAdImpl adImpl = null;

    /**
     * adImpl stays null when the inherited hasAdLibs flag is false at construction, which makes
     * isAdEnabled false for every later call.
     */
    private IronsourceEntry() {
        if (hasAdLibs) {
            adImpl = new IronsourceAdImpl();
        }
    }

    public static IronsourceEntry getInstance() {
        if (instance == null) {
            synchronized (IronsourceEntry.class) {
                if (instance == null) {
                    instance = new IronsourceEntry();
                }
            }
        }
        return instance;
    }


    @Override
    public void init(Context context) {
        // A missing SDK description is only logged here. The ad methods still read sdkInfo once
        // adImpl exists.
        if (sdkInfo == null) {
            Ut.logCommonE("IronsourceEntry", "请检查第三方SDK清单是否有加入IronSource SDK");
        }
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasAdLibs() {
        // Probes for the IronSource SDK class by reflection. A missing class means the ad library
        // is not packaged and is logged at info level instead of thrown.
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            return true;
        } catch (ClassNotFoundException which) {
            Ut.logCommonI("IronsourceEntry", "ironsource ads lib is not exist");
            return false;
        }
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }


    /**
     * Null params and callback are passed because IronsourceAdImpl.init reads only the context.
     * That context must be an Activity, since init casts it.
     */
    public void initAdvertise(Activity activity) {
        if (isAdEnabled())
            if (adImpl.init(activity, null, null))
                Ut.logCommonI("IronsourceEntry", "ironsource初始化成功");
            else
                Ut.logCommonI("IronsourceEntry", "ironsource初始化失败");
    }

    public boolean isRewardedVideoAvailable() {
        if (isAdEnabled()) {
            return adImpl.isRewardedVideoAvailable();
        }
        return false;
    }


    public void showRewardedVideoAd(String adId, String position, ThirdCallback callback) {
        if (isAdEnabled())
            adImpl.showRewardedVideoAd(adId, position, callback);
    }


    public void onResume() {
        if (isAdEnabled())
            adImpl.onResume();
    }

    public void onPause() {
        if (isAdEnabled())
            adImpl.onPause();
    }

    /**
     * All three must hold: the implementation exists, the SDK is switched on, and the last
     * IronsourceSdkState.refresh enabled the advertise function. The adImpl check comes first, so
     * sdkInfo is dereferenced only when adImpl exists.
     */
    private boolean isAdEnabled() {
        return adImpl != null && sdkInfo.useSdk && ((IronsourceSdkState) sdkInfo).advertiseEnabled;
    }
}
