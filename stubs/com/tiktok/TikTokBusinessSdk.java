// Stand-in for the TikTok Business SDK (outside SDK, not served): once initialised and tracking, writes each event to the log under tag "TikTokEvents".
package com.tiktok;

import android.content.Context;
import android.util.Log;

import com.tiktok.appevents.base.TTBaseEvent;

public class TikTokBusinessSdk {
    private static final String TAG = "TikTokEvents";
    private static TTConfig config;
    private static boolean tracking;
    private static String identity;

    public enum LogLevel { NONE, INFO, WARN, DEBUG }

    public static class TTConfig {
        final Context context;
        String appId;
        String ttAppId;
        LogLevel logLevel = LogLevel.NONE;
        boolean debug;

        public TTConfig(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null");
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig setLogLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public TTConfig openDebugMode() {
            this.debug = true;
            return this;
        }
    }

    public static synchronized void initializeSdk(TTConfig ttConfig) {
        if (ttConfig.ttAppId == null || ttConfig.ttAppId.isEmpty()) {
            throw new IllegalArgumentException("TikTok app id must not be empty");
        }
        config = ttConfig;
    }

    public static synchronized void startTrack() {
        if (config == null) throw new IllegalStateException("TikTokBusinessSdk is not initialized");
        tracking = true;
    }

    public static synchronized void trackTTEvent(TTBaseEvent event) {
        if (config == null || !tracking) {
            return;
        }
        Log.i(TAG, event.getEventName() + " " + event.getProperties() + (identity == null ? "" : " user=" + identity));
    }

    public static synchronized void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        identity = externalId + "/" + externalUserName;
    }

    public static synchronized void logout() {
        identity = null;
    }
}
