/*
 * Tracks whether RuStore purchasing is switched on: the constructor registers "funcPurchase" and
 * refresh recomputes the volatile usePurchase from it, which RuStoreEntry.isUsePurchase reads.
 */
package com.welvaren.third.rustore;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class RuStoreSdkState extends SdkInfo {
    public volatile boolean usePurchase;

    public RuStoreSdkState(String id, String version, boolean useSdk) {
        super(id, version, useSdk);
        addFuncs(new String[]{"funcPurchase"});
    }

    @Override
    public void refresh() {
        this.usePurchase = hasFunc("funcPurchase");
        Ut.logCommonI("ThirdSdkState", this.sdkName + "-> isUseSdk = " + this.useSdk + ",isUsePurchase = " + this.usePurchase);
    }
}
