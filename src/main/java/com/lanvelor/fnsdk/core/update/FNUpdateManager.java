package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.LogUtil;

/** Knows whether the game is in front, so an update can wait until the player is back. */
public class FNUpdateManager {
    private static final FNUpdateManager sInstance = new FNUpdateManager();
    private boolean mForeground = true;

    public static FNUpdateManager getInstance() {
        return sInstance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void onPause() {
        mForeground = false;
        LogUtil.i("update: game in background");
    }

    public void onResume() {
        mForeground = true;
        LogUtil.i("update: game in front");
    }
}
