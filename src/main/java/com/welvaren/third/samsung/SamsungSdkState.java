/*
 * SDK state with a purchase switch; refresh sets usePurchase from whether the funcPurchase
 * function added in the constructor is present.
 */
package com.welvaren.third.samsung;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class SamsungSdkState extends SdkInfo {

    public volatile boolean usePurchase;

    public SamsungSdkState(String sdkName, String version, boolean useSdk) {
        super(sdkName, version, useSdk);

        addFuncs(new String[]{"funcPurchase"});
    }

    @Override
    public void refresh() {
        usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ",isUsePurchase = " + usePurchase);
    }

}
