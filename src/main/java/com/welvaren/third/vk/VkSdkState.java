/*
 * Holds the VK login and social switches derived from the configured function names. refresh
 * recomputes both from hasFunc, and the fields are volatile so that readers on other threads see
 * refreshed values.
 */
package com.welvaren.third.vk;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class VkSdkState extends SdkInfo {

    /**
     * 是否使用登录功能
     */
    public volatile boolean loginEnabled;
    /**
     * 是否使用社交功能
     */
    public volatile boolean socialEnabled;

    public VkSdkState(String sdkName, String sdkFullValue, boolean sdkUse) {
        super(sdkName, sdkFullValue, sdkUse);
        // Registers the two function names that refresh later checks.
        addFuncs("funcLogin", "funcSocial");
    }

    @Override
    public void refresh() {
        loginEnabled = hasFunc("funcLogin");
        socialEnabled = hasFunc("funcSocial");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + loginEnabled + ", isUseSocial = " + socialEnabled);
    }

}
