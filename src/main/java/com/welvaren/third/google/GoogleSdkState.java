/*
 * Holds the per-feature switches for the Google SDK. The constructor registers five function
 * names. refresh() turns each name into a volatile boolean, which GoogleEntry's isUse* checks read
 * alongside useSdk.
 */
package com.welvaren.third.google;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class GoogleSdkState extends SdkInfo {
    public volatile boolean usePush;
    public volatile boolean useLogin;
    public volatile boolean useEvent;
    public volatile boolean usePurchase;
    public volatile boolean useIntegrity;

    public GoogleSdkState(String sdkName, String content, boolean useSdk) {
        super(sdkName, content, useSdk);
        // These names are the exact keys that refresh() later queries with hasFunc.
        addFuncs("funcPush", "funcLogin", "funcEvent", "funcPurchase", "funcIntegrity");
    }

    @Override
    public void refresh() {
        // The flags are volatile, so values set by refresh on one thread are seen by GoogleEntry
        // checks on any other.
        usePush = hasFunc("funcPush");
        useLogin = hasFunc("funcLogin");
        useEvent = hasFunc("funcEvent");
        usePurchase = hasFunc("funcPurchase");
        useIntegrity = hasFunc("funcIntegrity");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + useLogin + ", isUseEvent = " + useEvent + ", isUsePurchase = " + usePurchase + ", isUsePush = " + usePush + ", isUseIntegrity = " + useIntegrity);
    }
}
