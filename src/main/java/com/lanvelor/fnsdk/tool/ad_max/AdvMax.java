/*
 * Adapts the AppLovin MAX SDK to the AbsAdv plugin interface, for rewarded video only. init
 * configures and starts the SDK. loadVideoAd creates one SsjjMaxReward per ad unit and stores it
 * in mRewardAdMap, where hasLoadedVideo and showVideoAD look it up by the unit ID from params, or
 * by FNToolConfig.rewardId. Load and display callbacks update the entry's loading state, report
 * rewards and display failures to rewardListener on the UI thread, and reload the same unit after
 * a close or a failed display. Each stage is logged as a custom event joining mFNRid, the current
 * unit ID and a per-load UUID. init must run first, because it creates the map and stores the
 * Activity used for callbacks.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdvMax extends AbsAdv {

    /**
     * Random ID created on each init call and attached to every custom event, so all events of one
     * plugin session share it.
     */
    private String mFNRid;
    /**
     * mVideoStartTime is stamped when a load begins; load, fail and display callbacks subtract it
     * from the time they fire to report loadTime in milliseconds, e.g. start 1000 and loaded at
     * 3500 gives loadTime:2500.
     */
    private long mVideoLoadTime = 0L;
    private long mVideoStartTime = 0L;
    /**
     * Unit ID and UUID of the most recent load; every loadVideoAd call overwrites them, so events
     * from an older load report the newest values.
     */
    private String mCurVideoId;
    private String mCurVideoAdUuid;
    /**
     * Keyed by ad unit ID; a new load for the same unit replaces the earlier SsjjMaxReward, so
     * lookups only ever see the latest ad object for a unit.
     */
    private Map<String, SsjjMaxReward> mRewardAdMap;
    /**
     * Listener of the latest showVideoAD call; reward and display-failure results go to it, so a
     * later show redirects results from any ad still on screen.
     */
    private SsjjFNListener rewardListener;

    /**
     * Action names matched case-insensitively in invokeExt.
     */
    private static final String FUNC_SET_AD_UID = "fnadv_setAdUid";
    private static final String FUNC_MUTE_AUDIO = "fnadv_muteAudio";
    private static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";

    /**
     * Names sent as eventname under the shared fnadv custom event; the two sy_ names below are
     * sent instead as separate impression and click events.
     */
    private static final String EVENT_NAME_AD_BEGIN_LOAD = "ad_begin_load";
    private static final String EVENT_NAME_AD_LOAD_SUC = "ad_load_succ";
    private static final String EVENT_NAME_AD_LOAD_FAILED = "ad_load_fail";
    private static final String EVENT_NAME_AD_BEGIN_SHOW = "ad_begin_show";
    private static final String EVENT_NAME_AD_REWARD = "ad_did_reward";
    private static final String EVENT_NAME_AD_SHOW_FAIL = "ad_show_fail";
    private static final String EVENT_NAME_AD_SHOW_SUC = "ad_show_succ";
    private static final String EVENT_NAME_AD_HIDE = "ad_hide";
    private static final String EVENT_NAME_AD_HAS_LOAD = "ad_has_load";
    private static final String EVENT_NAME_INIT_COMPLETE = "ad_init_complete";

    private static final String EVENT_NAME_AD_CLICK = "sy_ad_click";
    private static final String EVENT_NAME_AD_IMPRESSION = "sy_ad_impression";

    /**
     * Keys read from SsjjFNParams; a missing or empty unit ID falls back to FNToolConfig.rewardId.
     */
    private static final String KEY_AD_UNIT_ID = "AdUnitID";
    private static final String KEY_AD_PLACEMENT_ID = "AdPlacementId";

    private static final String AD_YD_LOG_EVENT = "fnadv";

    private Activity mActivity;
    /**
     * Static so setUid can be called before any instance exists; it is only read into the
     * begin-show event value.
     */
    private static String mUid;

    public AdvMax() {
        super("ad_max");
    }

    @Override
    public void init(final Activity activity) {
        // Kept so playVideoCallbackOnMainThread can post listener callbacks to the UI thread.
        mActivity = activity;
        // Created here, so hasLoadedVideo and showVideoAD depend on init having run.
        mRewardAdMap = new LinkedHashMap<>();
        // The SDK key comes from the manifest meta-data entry applovin.sdk.key, read through
        // getMetaData.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(getMetaData(activity, "applovin.sdk.key"))
                .setMediationProvider("max")
                .build();

        // The terms and privacy flow settings are applied before initialize is called, so they are
        // in place when the SDK starts.
        if (FNToolConfig.isOpenUMP) {
            LogUtil.i("发行需要UMP的国家");
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
            // 启用 UMP
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);

            // 设置隐私政策的 URL
            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(FNToolConfig.privacyPolicyUri));

            // 设置服务条款的 URL
            settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse(FNToolConfig.termsOfServiceUri));

            // 在 GDPR 地区展示条款与政策弹窗
            settings.getTermsAndPrivacyPolicyFlowSettings().setShowTermsAndPrivacyPolicyAlertInGdpr(true);
        }

        // Initialization is asynchronous; the listener only logs the configuration and may turn on
        // debugging, and loadVideoAd does not wait for it.
        AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // Collects the init-complete value as pipe-separated fields, e.g.
                // |testModeEnabled:false|countryCode:US.
                StringBuilder eventValue = new StringBuilder();
                List<String> enabledAmazonAdUnitIdentifiers = configuration.getEnabledAmazonAdUnitIds();
                if (enabledAmazonAdUnitIdentifiers != null) {
                    for (String unitID : enabledAmazonAdUnitIdentifiers) {
                        LogUtil.i("是否是测试模式：" + unitID);
                        eventValue.append(String.format("|enabledAmazonAdUnitIdentifiers:%s", unitID));
                    }
                }
                eventValue.append(String.format("|testModeEnabled:%s", configuration.isTestModeEnabled()));
                eventValue.append(String.format("|countryCode:%s", configuration.getCountryCode()));
                LogUtil.i("是否是测试模式：" + configuration.isTestModeEnabled() + "," + configuration.getCountryCode());
                // Either the config flag or the marker file on external storage opens the
                // mediation debugger and verbose logging, so testing can be turned on without a
                // rebuild.
                if (FNToolConfig.isTest || isHasAdTestFile()) {
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                    AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
                }
                logYDCustomEvent(EVENT_NAME_INIT_COMPLETE, mFNRid, mCurVideoId, mCurVideoAdUuid, "init complete", eventValue.toString());
            }
        });
        mFNRid = UUID.randomUUID().toString();
    }

    @Override
    public boolean invokeExt(final Activity activity, String action, final SsjjFNParams params, SsjjFNListener listener) {
        // The load action always returns true as handled; callback code 0 means a load was
        // started, not that an ad is ready.
        if (FUNC_LOAD_VIDEO_AD.equalsIgnoreCase(action)) {
            try {
                // With null params this stays empty, and loadVideoAd then falls back to
                // FNToolConfig.rewardId itself.
                String rewardAdId = "";
                if (params != null) {
                    if (TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID))) {
                        rewardAdId = FNToolConfig.rewardId;
                    } else {
                        rewardAdId = params.get(KEY_AD_UNIT_ID);
                    }
                    // Reached only when both the param and the configured default are empty; code
                    // 1 is returned and no load starts.
                    if (TextUtils.isEmpty(rewardAdId)) {
                        if (listener != null) {
                            listener.onCallback(1, "AdUnitID is Empty", null);
                        }
                        return true;
                    }
                }
                loadVideoAd(activity, rewardAdId);
                if (listener != null) {
                    listener.onCallback(0, "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onCallback(1, e.getMessage(), null);
                }
            }
            return true;
        } else if (FUNC_SET_AD_UID.equalsIgnoreCase(action)) {
            setAdvUid(activity, params.get("uid"));
        } else if (FUNC_MUTE_AUDIO.equalsIgnoreCase(action)) {
            // isMute defaults to false when the param is absent, which unmutes the SDK.
            mute(activity, params.get("isMute", false));
        }
        // Returned for the uid and mute actions, after they run, as well as for unknown actions.
        return false;
    }

    @Override
    public void showBannerAD(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
    }

    @Override
    public void hasLoadedVideo(final Activity activity, SsjjFNParams params, SsjjFNListener listener) {

        String videoId = FNToolConfig.rewardId;
        if (params != null) {
            videoId = TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID)) ? FNToolConfig.rewardId : params.get(KEY_AD_UNIT_ID);
        }

        // Three outcomes: a ready ad gives code 0; a loading ad gives code 1 with no new load;
        // otherwise code 1 and a fresh load, so polling this method also drives loading.
        SsjjMaxReward tmpVideo = mRewardAdMap.get(videoId);
        if (tmpVideo != null && tmpVideo.isReady()) {
            if (listener != null) {
                listener.onCallback(0, "ad is ready", new SsjjFNParams());
            }
        } else if (tmpVideo != null && tmpVideo.isLoading()) {
            LogUtil.i("视频未加载完成,并且视频加载中");
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, mFNRid, videoId, mCurVideoAdUuid, "ad is loading", "");
            if (listener != null) {
                listener.onCallback(1, "ad is loading", new SsjjFNParams());
            }
        } else {
            LogUtil.i("视频未加载完成,开始加载：" + videoId);
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, mFNRid, videoId, mCurVideoAdUuid, "ad is not ready ,begin loading", "");
            if (listener != null) {
                listener.onCallback(1, "ad is not ready ,begin loading", new SsjjFNParams());
            }
            // The callback has already fired by the time loading begins, so callers must poll
            // again to learn when the ad is ready.
            loadVideoAd(activity, videoId);
        }
    }

    @Override
    public void showVideoAD(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        // Stored before the ready check so the not-ready failure below also reaches this listener.
        rewardListener = listener;
        String videoId = FNToolConfig.rewardId;
        String placementId = "";
        if (params != null) {
            videoId = TextUtils.isEmpty(params.get(KEY_AD_UNIT_ID)) ? FNToolConfig.rewardId : params.get(KEY_AD_UNIT_ID);
            placementId = params.get(KEY_AD_PLACEMENT_ID);
        }
        SsjjMaxReward tmpVideo = mRewardAdMap.get(videoId);
        // isReady is reported as false when no ad exists yet for this unit.
        String eventValue = "|videoId:" + videoId + ",mUid:" + mUid + ",isReady:" + (tmpVideo != null ? tmpVideo.isReady() : false);
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_SHOW, mFNRid, mCurVideoId, mCurVideoAdUuid, "begin show", eventValue);
        if (tmpVideo != null && tmpVideo.isReady()) {
            // The result arrives later through onUserRewarded (code 0) or onAdDisplayFailed (code
            // 1); a close with no reward produces no listener callback.
            tmpVideo.showAd(placementId);
        } else {
            LogUtil.e("视频未加载完成，请稍后重试");
            playVideoCallbackOnMainThread(1, "视频未加载完成，请稍后重试", new SsjjFNParams());
        }
    }


    private void setAdvUid(Activity activity, String uid) {
        // An empty uid leaves any earlier value in place; otherwise it is passed to the SDK as the
        // uid2_token extra parameter.
        if (!TextUtils.isEmpty(uid)) {
            AppLovinSdk.getInstance(activity).getSettings().setExtraParameter("uid2_token", uid);
        }
    }


    private void mute(Activity activity, boolean isMute) {
        AppLovinSdk.getInstance(activity).getSettings().setMuted(isMute);
    }


    @Override
    public void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {

    }

    @Override
    public void release() {
    }


    public static void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Returns the metadata value as text, or an empty string when the lookup throws; an absent key
     * gives the text "null", because String.valueOf is applied to a null object.
     */
    private static String getMetaData(Context context, String metaKey) {
        try {
            // Access the ApplicationInfo object through the context
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Access the metaData Bundle from the ApplicationInfo object
            Bundle bundle = appInfo.metaData;

            // Retrieve data using the metaKey
            return String.valueOf(bundle.get(metaKey));
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Looks for a marker file at the external storage root, whose name comes from
     * SsjjFNUtility.dd; any error counts as the file being absent.
     */
    public static boolean isHasAdTestFile() {
        String fileRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        try {
            File filePath = new File(fileRootPath + SsjjFNUtility.dd("c3Nqal9hZF90ZXN0"));
            return filePath.exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one fnadv custom event through FNLog2Manager with eventname and a pipe-joined
     * eventvalue; exceptions are printed and swallowed, so logging does not interrupt the ad flow.
     */
    public void logYDCustomEvent(String eventName, String fnrid, String adUnitId, String uuid, String msg, String extra) {
        try {
            String eventValue = getYDCustomEventValue(fnrid, adUnitId, uuid, msg, extra);
            SsjjFNParams params = new SsjjFNParams();
            params.put("event", AD_YD_LOG_EVENT);
            params.put("eventname", eventName);
            params.put("eventvalue", eventValue);
            FNLog2Manager.getInstance().logCustomEvent(AD_YD_LOG_EVENT, params);
            LogUtil.i("MAX" + "->" + "logYDCustomEvent" + " eventName = " + eventName + " eventValue = " + eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds e.g. adPlugType:MAX|adType:rewarded_video|fnrid:F|adUnitId:U|uuid:X|msg:show ad,
     * followed directly by extra, which callers begin with | when it needs a separator; null
     * arguments print as null.
     */
    private String getYDCustomEventValue(String fnrid, String adUnitId, String uuid, String msg, String extra) {
        StringBuilder eventValue = new StringBuilder();
        eventValue.append("adPlugType:");
        eventValue.append("MAX");
        eventValue.append("|adType:");
        eventValue.append("rewarded_video");
        eventValue.append(String.format("|fnrid:%s", fnrid));
        eventValue.append(String.format("|adUnitId:%s", adUnitId));
        eventValue.append(String.format("|uuid:%s", uuid));
        eventValue.append(String.format("|msg:%s", msg));
        if (!TextUtils.isEmpty(extra)) {
            eventValue.append(extra);
        }
        return eventValue.toString();
    }


    /**
     * Always creates a new SsjjMaxReward instead of reusing the stored one; its callbacks capture
     * rewardedAd and tmpVideoId, so they update and reload that same unit.
     */
    private void loadVideoAd(final Activity activity, String adUnitId) {
        if (activity == null) {
            LogUtil.i("参数错误，activity为空");
            return;
        }
        String videoId = FNToolConfig.rewardId;
        if (!TextUtils.isEmpty(adUnitId)) {
            videoId = adUnitId;
        }
        // The current unit and a new UUID are set here, and every later event, from any load,
        // reads them.
        mCurVideoId = videoId;
        final SsjjMaxReward rewardedAd = new SsjjMaxReward(activity, videoId);
        mCurVideoAdUuid = UUID.randomUUID().toString();
        mVideoStartTime = System.currentTimeMillis();
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_LOAD, mFNRid, videoId, mCurVideoAdUuid, "begin load ad,startTime:" + mVideoStartTime, "");
        // Final copy so the anonymous listener can reload the same unit.
        final String tmpVideoId = videoId;

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward reward) {
                LogUtil.i("onUserRewarded:" + maxAd.getAdUnitId() + ",coin:" + reward.getAmount());
                SsjjFNParams params = new SsjjFNParams();
                params.put("rewardName", reward.getLabel());
                params.put("rewardAmount", reward.getAmount() + "");
                // Code 0 with rewardName and rewardAmount goes to the listener of the last
                // showVideoAD call.
                playVideoCallbackOnMainThread(0, "get", params);
                String eventValue = "rewardName" + reward.getLabel() + ",rewardAmount:" + reward.getAmount();
                logYDCustomEvent(EVENT_NAME_AD_REWARD, mFNRid, maxAd.getAdUnitId(), mCurVideoAdUuid, eventValue, "");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                LogUtil.i("onAdLoaded");
                // Loading is cleared before the waterfall check, so a missing waterfall still
                // leaves the ad not loading; only the success event is then skipped.
                rewardedAd.setLoadingState(false);
                MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
                if (waterfall == null) return;
                LogUtil.i("Waterfall Name: " + waterfall.getName() + " and Test Name: " + waterfall.getTestName());
                LogUtil.i("Waterfall latency was: " + waterfall.getLatencyMillis() + " milliseconds");
                String waterfallInfoStr = "";
                List<MaxNetworkResponseInfo> networkResponses = waterfall.getNetworkResponses();
                // waterfallInfoStr is reassigned on each pass, so the logged message carries only
                // the last network response's text.
                for (MaxNetworkResponseInfo info : networkResponses) {
                    waterfallInfoStr = "Network -> " + info.getMediatedNetwork() + "\n" + "...adLoadState: " + info.getAdLoadState() + "\n" + "...latency: "
                            + info.getLatencyMillis() + " milliseconds" + "\n" + "...credentials: " + info.getCredentials();

                    if (info.getError() != null) {
                        waterfallInfoStr += "\n" + "...error: " + info.getError();
                    }
                    LogUtil.i(waterfallInfoStr);
                }
                mVideoLoadTime = System.currentTimeMillis();
                String eventValue = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                logYDCustomEvent(EVENT_NAME_AD_LOAD_SUC, mFNRid, mCurVideoId, mCurVideoAdUuid, "load suc" + waterfallInfoStr, eventValue);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + s + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                MaxAdWaterfallInfo waterfall = maxError.getWaterfall();
                rewardedAd.setLoadingState(false);
                // Without a waterfall this returns early, so no load-fail event is logged.
                if (waterfall == null) return;
                LogUtil.i("Waterfall Name: " + waterfall.getName() + " and Test Name: " + waterfall.getTestName());
                LogUtil.i("Waterfall latency was: " + waterfall.getLatencyMillis() + " milliseconds");
                String waterfallInfoStr = "";
                List<MaxNetworkResponseInfo> networkResponses = waterfall.getNetworkResponses();
                for (MaxNetworkResponseInfo info : networkResponses) {
                    waterfallInfoStr = "Network -> " + info.getMediatedNetwork() + "\n" + "...adLoadState: " + info.getAdLoadState() + "\n" + "...latency: "
                            + info.getLatencyMillis() + " milliseconds" + "\n" + "...credentials: " + info.getCredentials();

                    if (info.getError() != null) {
                        waterfallInfoStr += "\n" + "...error: " + info.getError();
                    }
                    LogUtil.i(waterfallInfoStr);
                }
                rewardedAd.setLoadingState(false);
                mVideoLoadTime = System.currentTimeMillis();
                String eventValue = "onAdLoadFail:" + s + ",maxError:" + maxError.getCode() + ",errorMsg:" + maxError.getMessage() + ",waterfallInfoStr:" + waterfallInfoStr;
                String loadTimeValue = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                logYDCustomEvent(EVENT_NAME_AD_LOAD_FAILED, mFNRid, mCurVideoId, mCurVideoAdUuid, eventValue, loadTimeValue);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                LogUtil.i("onAdDisplayed");
                logEventLog(EVENT_NAME_AD_IMPRESSION);
                logYdEvent(EVENT_NAME_AD_IMPRESSION, "");
                // Overwrites mVideoLoadTime, so the show event's loadTime spans from the start of
                // loading to display.
                mVideoLoadTime = System.currentTimeMillis();
                String eventValue = "|loadTime:" + (mVideoLoadTime - mVideoStartTime) + "|creativeId:" + maxAd.getAdReviewCreativeId();
                logYDCustomEvent(EVENT_NAME_AD_SHOW_SUC, mFNRid, maxAd.getAdUnitId(), mCurVideoAdUuid, "show ad", eventValue);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                LogUtil.i("onAdLoadFail:" + maxAd.getAdUnitId() + "maxError:" + maxError.getCode());
                LogUtil.i("errorMsg:" + maxError.getMessage());
                rewardedAd.setLoadingState(false);
                String show_error = "show failed cdoe：" + maxError.getCode() + "error:" + maxError.getMessage();
                String eventValue = "|creativeId:" + maxAd.getAdReviewCreativeId();
                logYDCustomEvent(EVENT_NAME_AD_SHOW_FAIL, mFNRid, mCurVideoId, mCurVideoAdUuid, show_error, eventValue);
                // Code 1 goes to the show listener, and a new load for the same unit starts
                // immediately, replacing this ad in the map.
                playVideoCallbackOnMainThread(1, show_error, new SsjjFNParams());
                loadVideoAd(activity, tmpVideoId);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                LogUtil.i("onAdClicked");
                logEventLog(EVENT_NAME_AD_CLICK);
                logYdEvent(EVENT_NAME_AD_CLICK, "");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                LogUtil.i("onAdHidden");
                rewardedAd.setLoadingState(false);
                logYDCustomEvent(EVENT_NAME_AD_HIDE, mFNRid, maxAd.getAdUnitId(), mCurVideoAdUuid, "hidden ad", "");
                try {
                    // After the ad closes, a new load for the same unit starts, so the next show
                    // can find a ready ad; exceptions are swallowed because this runs inside an
                    // SDK callback.
                    loadVideoAd(activity, tmpVideoId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            LogUtil.i("Start load video ad");
            // Stored before loadAd so hasLoadedVideo finds the entry while loading runs; if loadAd
            // throws, loading is cleared so the next check does not report it as loading.
            mRewardAdMap.put(videoId, rewardedAd);
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            rewardedAd.setLoadingState(false);
        }
    }


    /**
     * Does nothing until a show has set a listener; otherwise the call is posted to the UI thread,
     * with null params replaced by an empty set.
     */
    private void playVideoCallbackOnMainThread(final int code, final String msg, final SsjjFNParams params) {
        if (rewardListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardListener.onCallback(code, msg, params!=null? params: new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Prefers hw_api_logEventLog when it is supported and the name is non-empty, and otherwise
     * falls back to hw_api_eventLog, whose parameter key differs; if neither is supported, nothing
     * is sent.
     */
    private void logEventLog(String eventLogName) {
        if (FNSDK.isSupport("hw_api_logEventLog") && !TextUtils.isEmpty(eventLogName)) {
            FNParam param = new FNParam();
            param.put("hw_param_logEventName", eventLogName);
            FNSDK.invoke("hw_api_logEventLog", param);
        } else if (FNSDK.isSupport("hw_api_eventLog")) {
            FNParam param = new FNParam();
            param.put("hw_param_log_eventName", eventLogName);
            FNSDK.invoke("hw_api_eventLog", param);
        }
    }

    /**
     * Impressions and clicks are also sent as plain game events with an empty value.
     */
    private void logYdEvent(String eventName, String eventValue) {
        FNLog2Manager.getInstance().logGameEvent(eventName, eventValue);
    }

}
