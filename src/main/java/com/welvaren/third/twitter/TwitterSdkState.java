/*
 * Holds the Twitter switches: the constructor registers funcLogin, and refresh recomputes the
 * volatile useLogin flag from hasFunc and logs both flags.
 */
package com.welvaren.third.twitter;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class TwitterSdkState extends SdkInfo {

    public volatile boolean useLogin;

    public TwitterSdkState(String sdkName, String sdkClass, boolean useSdk) {
        super(sdkName, sdkClass, useSdk);

        addFuncs(new String[]{"funcLogin"});
    }

    @Override
    public void refresh() {
        useLogin = hasFunc("funcLogin");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + useLogin);
    }
}
