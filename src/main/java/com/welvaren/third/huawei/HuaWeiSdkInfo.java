/*
 * Holds the Huawei SDK switches. The constructor registers the login and purchase function names,
 * and refresh turns whether each one is present into the loginEnabled and purchaseEnabled flags
 * that HuaWeiEntry checks, then logs the resulting state.
 */
package com.welvaren.third.huawei;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class HuaWeiSdkInfo extends SdkInfo {
    /**
     * Volatile, so values written by refresh on one thread are seen by readers on other threads.
     */
    public volatile boolean loginEnabled;
    public volatile boolean purchaseEnabled;
    
    public HuaWeiSdkInfo(String name, String version, boolean useSdk) {
        super(name, version, useSdk);
        
        addFuncs(new String[]{"funcLogin"});
        addFuncs(new String[]{"funcPurchase"});
    }
    
    @Override
    public void refresh() {
        loginEnabled = hasFunc("funcLogin");
        purchaseEnabled = hasFunc("funcPurchase");
        
        Ut.logCommonI("ThirdSdkState", sdkName + "-> " +
                        "isUseSdk = " + useSdk + ", " +
                        "isUseLogin = " + loginEnabled + ", " +
                        "isUsePurchase = " + purchaseEnabled
        );
    }
}
