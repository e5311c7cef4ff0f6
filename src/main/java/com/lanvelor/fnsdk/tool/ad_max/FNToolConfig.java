/*
 * Static settings shared across the plugin: plugin identifiers, the default rewarded ad unit,
 * consent and test flags, and the privacy URLs used when the UMP flow is enabled in AdvMax.init.
 */
package com.lanvelor.fnsdk.tool.ad_max;

public class FNToolConfig {

    public static String VERSION = "13.3.1-20250909";
    public static String fn_pluginId = "287";
    public static String fn_pluginTag = "ad_max";


    /**
     * Default unit used whenever the AdUnitID param is missing or empty.
     */
    public static String rewardId = "YOUR_MAX_REWARD_AD_UNIT_ID";

    // Screen Orientation
    public static boolean isHorizontal = true;

    // 用户同意情况
    public static boolean hasUserConsent = true;

    // 是否为年龄受限用户
    public static boolean isAgeRestrictedUser = false;

    // 是否选择不出售用户数据
    public static boolean doNotSell = false;

    // 测试开关
    public static boolean isTest = false;

    // 是否是发行需要UMP的国家
    public static boolean isOpenUMP = false;

    /**
     * Parsed with Uri.parse only when isOpenUMP is true.
     */
    public static String privacyPolicyUri = "";
    public static String termsOfServiceUri = "";
}
