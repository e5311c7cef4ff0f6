/*
 * String keys that callers pass as func to AdvMgr.invoke, which compares them ignoring case. Each
 * key maps to one AbsAdv method, except FUNC_GET_CHANNEL, which AdvMgr answers itself.
 */
package com.lanvelor.fnsdk.tool.adv;

public class AdvContract {

    public static final String FUNC_GET_CHANNEL = "fnadv_getChannel";
    public static final String FUNC_SHOW_FULL_SCREEN_AD = "fnadv_showFullScreenAD";
    public static final String FUNC_SHOW_SPLASH_AD = "fnadv_showSplashAD";
    public static final String FUNC_SHOW_INTERSTITIAL_AD = "fnadv_showInterstitialAD";
    public static final String FUNC_SHOW_BANNER_AD = "fnadv_showBannerAD";
    public static final String FUNC_CLOSE_BANNER_AD = "fnadv_closeBannerAD";
    public static final String FUNC_SHOW_NATIVE_AD = "fnadv_showNativeAD";
    public static final String FUNC_CLOSE_NATIVE_AD = "fnadv_closeNativeAD";
    public static final String FUNC_SHOW_VIDEO_AD = "fnadv_showVideoAD";
    public static final String FUNC_HAS_LOADED_VIDEO = "fnadv_hasLoadedVideo";
}
