/*
 * Wraps the IronSource SDK for rewarded video. init reads an app key through Ut.getMetaDataString
 * and starts the SDK, keeping the Activity for lifecycle forwarding. A show request installs a
 * listener that turns SDK events into ThirdCallback results: code 0 with placement details on
 * reward, code 1 on failure. The video plays only if one is ready.
 */
package com.welvaren.third.ironsource.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;

import java.util.HashMap;

public class IronsourceAdImpl implements ThirdInitializer {
    private boolean initialized = false;
    private Activity activity = null;

    @Override
    public boolean init(Context context, Params params, final ThirdCallback callback) {
        // The context must be an Activity, otherwise this cast throws before any SDK call. The
        // Activity is kept for onResume and onPause.
        activity = (Activity) context;
        String appKey = Ut.getMetaDataString(context, "com.welvaren.ironsource.appkey");
        if (!TextUtils.isEmpty(appKey)) {
            // Any Throwable from the SDK, including linkage errors, is logged and leaves
            // initialized unchanged. The method then reports false unless an earlier call had
            // succeeded.
            try {
                IronSource.init(activity, appKey);
                initialized = true;
            } catch (Throwable error) {
                Ut.logCommonException("ironsource 初始化异常", error);
            }

        }else{
            Ut.logBaseE("IronsourceAdImpl","ironsource appkey 为空");
        }

        return initialized;
    }

    /**
     * No actions are supported, so every invoke reports false.
     */
    public boolean invoke(String action, Params params, ThirdCallback callback) {
        return false;
    }


    public boolean isRewardedVideoAvailable(){
       return IronSource.isRewardedVideoAvailable();
    }
    public void showRewardedVideoAd(String adId, String position, final ThirdCallback callback) {
        // Each call installs a fresh listener bound to this call's adId, position and callback. It
        // replaces the one set by any earlier call, so SDK events reach the most recent caller.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Ut.logCommonI("IronsourceAdImpl", "打开广告视频");
                HashMap<String, String> map = new HashMap<>();
                map.put("adid", adId);
                map.put("adcid", "ironsource");
                map.put("adtype", "rewarded_video_ads");
                map.put("position", position);

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Ut.logCommonI("IronsourceAdImpl", "关闭广告视频");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

                Ut.logCommonI("IronsourceAdImpl", "onRewardedVideoAvailabilityChanged :" + b);

            }

            @Override
            public void onRewardedVideoAdStarted() {
                Ut.logCommonI("IronsourceAdImpl", "广告视频开始播放");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Ut.logCommonI("IronsourceAdImpl", "视频广告播放结束");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Ut.logCommonE("IntegrationHelper", "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage());
                Ut.logBaseE("IronsourceAdImpl", "视频广告播放失败");
                // A null callback is allowed; the failure is then only logged.
                if (callback != null) {
                    callback.onCallback(1, "failed", null);
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Ut.logCommonI("IronsourceAdImpl", "发放广告奖励");
                // The reward is reported as strings. Placement id and amount are turned into text
                // by concatenation, so an amount of 10 becomes "10".
                Params params = new Params();
                params.putString("placementName", placement.getPlacementName());
                params.putString("placementId", placement.getPlacementId() + "");
                params.putString("rewardName", placement.getRewardName());
                params.putString("rewardAmount", placement.getRewardAmount() + "");
                if (callback != null) {
                    callback.onCallback(0, "successful", params);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Ut.logBaseE("IronsourceAdImpl", "点击视频广告");
            }
        });
        // When no video is ready, the caller gets code 1 at once and showRewardedVideo is never
        // called.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(adId);
        } else {
            Ut.logBaseE("IronsourceAdImpl", "广告未加载在完成");
            if (callback != null) {
                callback.onCallback(1, "load ad failed", null);
            }
        }

    }


    /**
     * Both lifecycle forwards are skipped until init has succeeded and an Activity is known.
     */
    public void onResume() {
        if (initialized && activity != null) {
            IronSource.onResume(activity);
        }
    }

    public void onPause() {
        if (initialized && activity != null) {
            IronSource.onPause(activity);
        }
    }
}
