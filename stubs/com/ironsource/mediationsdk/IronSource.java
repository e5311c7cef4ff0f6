// Stand-in for the IronSource SDK's IronSource (outside SDK, not served): after init with an app key a rewarded video is ready; showing it opens a stand-in dialog whose Close button ends the video and grants the placement's reward.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import standin.ui.StandInPrompt;

public class IronSource {
    private static Activity activity;
    private static String appKey;
    private static boolean available;
    private static boolean resumed;
    private static int placements;
    private static RewardedVideoListener listener;

    public static synchronized void init(Activity act, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("appKey is empty");
        }
        activity = act;
        appKey = key;
        setAvailable(true);
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener l) {
        listener = l;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return appKey != null && available;
    }

    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener l;
        final Activity host;
        synchronized (IronSource.class) {
            l = listener;
            host = activity;
            if (!isRewardedVideoAvailable() || host == null) {
                if (l != null) l.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
                return;
            }
        }
        setAvailable(false);
        if (l != null) {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
        }
        final int id = ++placements;
        StandInPrompt.show(host, "Rewarded video", "Placement " + placementName, null, "Close", answer -> {
            if (l != null) {
                l.onRewardedVideoAdEnded();
                if (answer != null) {
                    l.onRewardedVideoAdRewarded(new Placement(id, placementName, "Reward", 1));
                }
                l.onRewardedVideoAdClosed();
            }
            // the next video is ready once this one has closed
            new Handler(Looper.getMainLooper()).post(() -> setAvailable(true));
        });
    }

    private static void setAvailable(boolean value) {
        RewardedVideoListener l;
        synchronized (IronSource.class) {
            if (available == value) return;
            available = value;
            l = listener;
        }
        if (l != null) l.onRewardedVideoAvailabilityChanged(value);
    }

    public static synchronized void onResume(Activity act) {
        activity = act;
        resumed = true;
    }

    public static synchronized void onPause(Activity act) {
        resumed = false;
    }
}
