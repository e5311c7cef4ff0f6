/*
 * Holds the per-feature switches for Facebook: the constructor registers the keys "funcLogin",
 * "funcEvent" and "funcSocial" with the base class, and refresh() turns each hasFunc result into a
 * flag that FacebookEntry's gates read.
 */
package com.welvaren.third.fb;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class FacebookSdkInfo extends SdkInfo{
    public FacebookSdkInfo(String sdkName, String params, boolean isUseSdk){
        super(sdkName, params, isUseSdk);
        addFuncs("funcLogin", "funcEvent", "funcSocial");
    }

    /**
     * volatile, so flags written by refresh() are seen by gate checks running on other threads.
     */
    public volatile boolean useLogin;
    public volatile boolean useEvent;
    public volatile boolean useSocial;

    @Override
    public void refresh() {
        useLogin = hasFunc("funcLogin");
        useEvent = hasFunc("funcEvent");
        useSocial = hasFunc("funcSocial");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + useLogin
                + ", isUseEvent = " + useEvent +  ", isUseSocial = " + useSocial);
    }
}
