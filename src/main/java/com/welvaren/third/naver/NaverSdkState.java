/*
 * Holds the Naver switch for the ad function. The constructor registers the one name
 * funcAdvertise, and refresh stores whether it is present in a volatile flag that reads false
 * until the first refresh.
 */
package com.welvaren.third.naver;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class NaverSdkState extends SdkInfo {
    /**
     * 广告
     */
    public volatile boolean advertiseEnabled;

    public NaverSdkState(String sdkName, String sdkVersion, boolean useSdk) {
        super(sdkName, sdkVersion, useSdk);
        addFuncs(new String[]{"funcAdvertise"});
    }

    @Override
    public void refresh() {
        advertiseEnabled = hasFunc("funcAdvertise");

        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseAdvertise = " + advertiseEnabled);
    }
}
