package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

/**
 * The release region the game gives at start ("region" of the init params): a short code such as
 * "hk", "jp", "kr", "vn" or "global". The area checks ignore case.
 */
public class Region {

    public static final String HK = "hk";
    public static final String JAPAN = "jp";
    public static final String KOREA = "kr";
    public static final String VIETNAM = "vn";
    public static final String GLOBAL = "global";

    private static String sRegion = "";

    public static String getRegion() {
        return sRegion;
    }

    public static void setRegion(String region) {
        sRegion = region == null ? "" : region.trim();
    }

    public static boolean isHKArea() {
        return HK.equalsIgnoreCase(sRegion);
    }

    public static boolean isJapanArea() {
        return JAPAN.equalsIgnoreCase(sRegion);
    }

    public static boolean isKoreanArea() {
        return KOREA.equalsIgnoreCase(sRegion);
    }

    public static boolean isVietnamArea() {
        return VIETNAM.equalsIgnoreCase(sRegion);
    }

    public static boolean isGlobalArea() {
        return GLOBAL.equalsIgnoreCase(sRegion);
    }

    /**
     * The region's own third-party SDK settings: the app's string resource
     * "thirdSdkConfig_<region>" (same Base64 form as "thirdSdkConfig"); "" when there is none.
     */
    public static String getThirdSdkPrefConfigByRegion() {
        if (Ut.isStringEmpty(sRegion) || AppInfo.getInstance().getContext() == null) {
            return "";
        }
        return Ut.getResString(AppInfo.getInstance().getContext(), "thirdSdkConfig_" + sRegion.toLowerCase(), "");
    }
}
