package com.welvaren.net;

/**
 * Server region codes; HK1, HK2, RU, JPN and JPN2 are also the sdkType strings accepted by
 * WelvarenSdkTypeUtil.setSdkType.
 */
public class WelvarenRegion {
    //地区
    public static final String HK1 = "hw1-hk";
    public static final String HK2 = "4";
    public static final String TH = "5";
    public static final String EN = "6";
    public static final String RU = "7";
    public static final String JPN = "8";
    public static final String JPN2 = "9";
    public static String getSdkRegion(WelvarenSdkTypeUtil.SdkType type) {
        if (type != null) {
            if (type == WelvarenSdkTypeUtil.SdkType.HK1) {
                return HK1;
            } else if (type == WelvarenSdkTypeUtil.SdkType.RU) {
                return RU;
            } else if (type== WelvarenSdkTypeUtil.SdkType.YOF) {
                // Needs WelvarenLanguage.init first, or getRegionInfo() returns null; a YOF build
                // outside Asia uses the RU server code.
                if (!WelvarenLanguage.getRegionInfo().location.equalsIgnoreCase(WelvarenLanguage.LOCATION_ASIA)) {
                    return RU;
                } else {
                    return HK2;
                }
            }
        }
        // Null and all other types, JPN and JPN2 included, use HK2.
        return HK2;
    }
}
