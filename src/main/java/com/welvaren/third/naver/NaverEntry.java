/*
 * Gives the app a Naver game lounge entry as a lazily created singleton. Its only reported
 * capability is ads, detected by the presence of an adapter class. startNaverGamerAdv is the
 * single action. When the ad path is enabled, it starts the Naver SDK through NaverGameWrapper and
 * then opens the game home screen; otherwise it does nothing.
 */
package com.welvaren.third.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

public class NaverEntry extends BaseEntry {
    private static NaverEntry instance;

    public static NaverEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                if (instance == null) {
                    instance = new NaverEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // A missing SDK description is only logged, yet isAdEnabled dereferences sdkInfo whenever
        // hasAdLibs is true.
        if (sdkInfo == null) {
            Ut.logCommonE("NaverEntry", "请检查第三方SDK清单是否有加入Naver SDK");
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
        // Reflection probe: if the adapter class is not on the classpath, the library counts as
        // absent and only an info log is written.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.naver.FNToolAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有naver插件");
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
     * Initialisation is attempted on every call, but NaverGameWrapper skips it after the first
     * success. If it fails, openGameHome also does nothing.
     */
    public void startNaverGamerAdv(Activity activity) {
        if (isAdEnabled()) {
            NaverGameWrapper.initNaverSdk(activity);
            NaverGameWrapper.openGameHome(activity);

        }
    }


    /**
     * Needs hasAdLibs true, the SDK switched on, and the advertise function enabled by the last
     * NaverSdkState.refresh.
     */
    private boolean isAdEnabled() {
        // The cast targets NaverSdkState, the type ThirdSdkControlCenter registers for this entry.
        return this.hasAdLibs && this.sdkInfo.useSdk && ((NaverSdkState) this.sdkInfo).advertiseEnabled;
    }
}
