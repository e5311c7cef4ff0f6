package com.lanvelor.fnsdk.tool.ad_max;

import com.lanvelor.fnsdk.tool.adv.AdvContract;
import com.lanvelor.fnsdk.tool.adv.FNAdvAdapter;

/**
 * The ad tool over AppLovin MAX: hands the "fnadv_" functions to AdvMax.
 */
public class FNToolAdapter extends FNAdvAdapter {

    public FNToolAdapter() {
        setAdv(new AdvMax());
    }

    @Override
    public boolean isSurportFunc(String funcName) {
        return isIn(funcName, AdvContract.FUNC_GET_CHANNEL, AdvContract.FUNC_SHOW_FULL_SCREEN_AD,
                AdvContract.FUNC_SHOW_SPLASH_AD, AdvContract.FUNC_SHOW_INTERSTITIAL_AD, AdvContract.FUNC_SHOW_BANNER_AD,
                AdvContract.FUNC_CLOSE_BANNER_AD, AdvContract.FUNC_SHOW_NATIVE_AD, AdvContract.FUNC_CLOSE_NATIVE_AD,
                AdvContract.FUNC_SHOW_VIDEO_AD, AdvContract.FUNC_HAS_LOADED_VIDEO,
                "fnadv_setAdUid", "fnadv_muteAudio", "fnadv_loadVideoAD");
    }
}
