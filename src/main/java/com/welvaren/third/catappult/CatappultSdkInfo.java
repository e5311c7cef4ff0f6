/*
 * Catappult channel SDK state that registers `funcPurchase` and, on refresh, stores whether it is
 * still listed in `usePurchase`, which `CatappultEntry.isUsePurchase` reads.
 */
package com.welvaren.third.catappult;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class CatappultSdkInfo extends SdkInfo {
    public volatile boolean usePurchase;

    public CatappultSdkInfo(String name, String version, boolean useSdk) {
        super(name, version, useSdk);
        this.addFuncs(new String[]{"funcPurchase"});
    }

    @Override
    public void refresh() {
        // Until this runs, `usePurchase` keeps its default of false.
        this.usePurchase = this.hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", this.sdkName + "-> isUseSdk = " + this.useSdk + ",isUsePurchase = " + this.usePurchase);
    }
}
