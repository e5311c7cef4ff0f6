/*
 * Holds the TikTok on/off switches: the constructor registers funcEvent as a supported function,
 * and refresh recomputes the volatile useEvent flag from hasFunc so readers on other threads see
 * the update.
 */
package com.welvaren.third.tiktok;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class TikTokSdkState extends SdkInfo {

    public volatile boolean useEvent;

    public TikTokSdkState(String sdkName, String sdkClass, boolean useSdk) {// 设置sdk名字，插件名，和开关状态
        super(sdkName, sdkClass, useSdk);

        addFuncs(new String[]{"funcEvent"});// TikTok支持的功能
    }

    @Override
    public void refresh() {
        useEvent = hasFunc("funcEvent");
        Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseEvent = " + useEvent);
    }
}
