/*
 * Holds the IronSource switch for the ad function. The constructor registers the single function
 * name funcAdvertise, and refresh copies whether it is present into a volatile flag, which stays
 * false until refresh first runs.
 */
package com.welvaren.third.ironsource;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class IronsourceSdkState extends SdkInfo {
    /**广告*/
    public volatile boolean advertiseEnabled;

    public IronsourceSdkState(String sdkName, String sdkVersion, boolean useSdk) {
        super(sdkName, sdkVersion, useSdk);
        addFuncs(new String[]{"funcAdvertise"});
    }

    @Override
    public void refresh() {
        advertiseEnabled = hasFunc("funcAdvertise");

        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseAdvertise = "+advertiseEnabled);
    }
}
