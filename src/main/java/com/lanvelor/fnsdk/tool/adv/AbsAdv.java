/*
 * Base class that each ad network integration extends. It holds the channel name that AdvMgr
 * reports and requires init and release. Every show, close and query method has a default that
 * reports failure by calling a non-null listener with code 1, a message and empty params, so a
 * subclass overrides only the ad types it supports and callers still get one callback. invokeExt
 * returns false by default, and AdvMgr passes that result back for function names it does not
 * route itself.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public abstract class AbsAdv {

    /**
     * Package-private so AdvMgr.getChannel can read it directly; it is set only by the
     * constructor.
     */
    String channel;

    public AbsAdv(String channel){
        this.channel = channel;
    }

    public abstract void init(Activity activity);

    public abstract void release();

    /**
     * AdvMgr calls this for any func name not listed in AdvContract. Return true when the subclass
     * handles the name; the default false makes AdvMgr.invoke report the call as unhandled.
     */
    public boolean invokeExt(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener){
        return false;
    }

    /**
     * 显示全屏广告（插屏/开屏/暂停页/背景/等任意展示形式，拿不准该调用哪个可以都试试）
     * @param activity
     * @param params
     * @param listener
     */
    public void showFullScreenAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            // Code 1 marks failure here, while AdvMgr uses code 0 for its successful channel
            // query.
            listener.onCallback(1, "Not support func showFullScreenAD", new SsjjFNParams());
        }
    }

    /**
     * 显示开屏广告
     * @param activity
     * @param params
     * @param listener
     */
    public void showSplashAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showSplashAd", new SsjjFNParams());
        }
    }

    /**
     * 显示插屏广告
     * @param activity
     * @param params
     * @param listener
     */
    public void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showInterstitialAD", new SsjjFNParams());
        }
    }

    /**
     * 显示banner广告
     * @param activity
     * @param params
     * @param listener
     */
    public void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showBannerAD", new SsjjFNParams());
        }
    }

    /**
     * 关闭banner广告
     * @param activity
     * @param params
     * @param listener
     */
    public void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showNativeAD", new SsjjFNParams());
        }
    }

    /**
     * 显示原生广告
     * @param activity
     * @param params
     * @param listener
     */
    public void showNativeAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showNativeAD", new SsjjFNParams());
        }
    }

    /**
     * 关闭原生广告
     * @param activity
     * @param params
     * @param listener
     */
    public void closeNativeAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showNativeAD", new SsjjFNParams());
        }
    }

    /**
     * 显示视频广告
     * @param activity
     * @param params
     * @param listener
     */
    public void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, "Not support func showVideoAD", new SsjjFNParams());
        }
    }

    /**
     * 视频广告是否就绪
     * @param activity
     * @param params
     * @param listener
     */
    public void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // The default answers code 1, "not loaded", so a subclass that can show video must
        // override this as well, or callers will see its video as never ready.
        if (listener != null) {
            listener.onCallback(1, "Video not loaded yet", new SsjjFNParams());
        }
    }

}
