// Stand-in for an AppLovin MAX rewarded ad unit: loads once the SDK stand-in is initialised, shows the ad as a dialog whose Close button grants the reward.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;
    private Dialog showing;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loadedAd != null && showing == null;
    }

    public void loadAd() {
        final long start = System.currentTimeMillis();
        main.post(new Runnable() {
            @Override
            public void run() {
                long latency = System.currentTimeMillis() - start;
                if (!AppLovinSdk.getInstance(activity).isInitialized()) {
                    MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("", "", latency,
                            Collections.<MaxNetworkResponseInfo>emptyList());
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, new MaxError(-1, "SDK not initialized", waterfall));
                    }
                    return;
                }
                MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("Default Waterfall", "", latency,
                        Collections.singletonList(new MaxNetworkResponseInfo("AppLovin", "AD_LOADED", latency, null)));
                loadedAd = new MaxAd(adUnitId, UUID.randomUUID().toString(), waterfall);
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final MaxAd ad = loadedAd;
        if (ad == null || showing != null) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad != null ? ad : new MaxAd(adUnitId, "", null),
                        new MaxError(-23, "Ad not ready", null));
            }
            return;
        }
        loadedAd = null;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(30, 30, 60));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Rewarded ad\n" + adUnitId + (placement == null || placement.isEmpty() ? "" : "\n" + placement));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showing = null;
                if (listener != null) {
                    listener.onUserRewarded(ad, new MaxReward(MaxReward.DEFAULT_LABEL, MaxReward.DEFAULT_AMOUNT));
                    listener.onAdHidden(ad);
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        showing = dialog;
        dialog.show();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
    }
}
