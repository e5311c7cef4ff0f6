/*
 * Process-wide holder of the single active AbsAdv and the router that turns string function calls
 * into calls on it. FNAdvAdapter installs the integration with setAdv, triggers init, forwards
 * every invoke here and calls release on exit. invoke returns false when no integration is set,
 * when the call throws, or when invokeExt does not handle an unknown name; otherwise it returns
 * true and the outcome reaches the caller through the listener.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class AdvMgr {
    /**
     * Null until setAdv is called and again after release; init and invoke check for that.
     */
    private AbsAdv adv;

    private static AdvMgr sInstance;
    private AdvMgr(){}
    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static AdvMgr getInstance(){
        if(sInstance == null){
            synchronized (AdvMgr.class){
                if(sInstance == null){
                    sInstance = new AdvMgr();
                }
            }
        }
        return sInstance;
    }


    public void setAdv(AbsAdv adv){
        this.adv = adv;
    }

    public String getChannel(){
        if(adv != null){
            return adv.channel;
        }
        // Returns the text "null", not a null reference, so the channel callback always carries a
        // string.
        return "null";
    }

    public void init(Activity activity){
        if(adv != null){
            adv.init(activity);
        }
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener){

        if(adv == null){
            LogUtil.e("Adv sdk has not init or init fail!");
            return false;
        }

        try{
            // Answered here without calling the integration: code 0 with {"channel": name}. It
            // returns true even when no listener is given.
            if (AdvContract.FUNC_GET_CHANNEL.equalsIgnoreCase(func)) {

                if (listener != null) {
                    SsjjFNParams result = new SsjjFNParams();
                    result.put("channel", this.getChannel());
                    listener.onCallback(0, "", result);
                }

                return true;
            }

            if (AdvContract.FUNC_SHOW_FULL_SCREEN_AD.equalsIgnoreCase(func)) {

                adv.showFullScreenAD(activity, params, listener);
            } else if (AdvContract.FUNC_SHOW_SPLASH_AD.equalsIgnoreCase(func)) {

                adv.showSplashAD(activity, params, listener);
            } else if (AdvContract.FUNC_SHOW_BANNER_AD.equalsIgnoreCase(func)) {

                adv.showBannerAD(activity, params, listener);
            } else if (AdvContract.FUNC_CLOSE_BANNER_AD.equalsIgnoreCase(func)) {

                adv.closeBannerAD(activity, params, listener);
            } else if (AdvContract.FUNC_CLOSE_NATIVE_AD.equalsIgnoreCase(func)) {

                adv.closeNativeAD(activity, params, listener);
            } else if (AdvContract.FUNC_SHOW_INTERSTITIAL_AD.equalsIgnoreCase(func)) {

                adv.showInterstitialAD(activity, params, listener);
            } else if (AdvContract.FUNC_SHOW_NATIVE_AD.equalsIgnoreCase(func)) {

                adv.showNativeAD(activity, params, listener);
            } else if (AdvContract.FUNC_SHOW_VIDEO_AD.equalsIgnoreCase(func)) {

                adv.showVideoAD(activity, params, listener);
            } else if (AdvContract.FUNC_HAS_LOADED_VIDEO.equalsIgnoreCase(func)) {

                adv.hasLoadedVideo(activity, params, listener);
            } else {
                // Unknown names go to the integration, and its boolean becomes the result of
                // invoke.
                return adv.invokeExt(activity, func, params, listener);
            }
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * After this, invoke logs an error and returns false until setAdv installs an integration
     * again.
     */
    public void release(){
        if(adv != null){
            adv.release();
            adv = null;
        }
    }
}
