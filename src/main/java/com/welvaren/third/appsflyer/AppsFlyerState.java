/*
 * SDK info for AppsFlyer that registers one function name, funcEvent. On refresh it caches whether
 * that function is present in eventEnabled, which AppsFlyerEntry.isUseEvent reads.
 */
package com.welvaren.third.appsflyer;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class AppsFlyerState extends SdkInfo {

    /**
     * Volatile, so a value written by refresh is visible to threads that check isUseEvent.
     */
    public volatile boolean eventEnabled;
    private static final String FUNC_EVENT = "funcEvent";

    public AppsFlyerState(String sdkName, String game, boolean useSdk) {
        super(sdkName, game, useSdk);
        addFuncs(new String[]{
                FUNC_EVENT
        });
    }

    @Override
    public void refresh() {
        //事件功能
        this.eventEnabled = this.hasFunc(FUNC_EVENT);
        Ut.logCommonI("ThirdSdkState", this.sdkName + "-> isUseSdk = " + this.useSdk + ", isUseEvent = " + this.eventEnabled );
    }
}
