// Stand-in for the AppsFlyer SDK's AppsFlyerLib (outside SDK, not served): keeps its uid and launches in the app's preferences and writes each event to the log under tag "AppsFlyerEvents".
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerEvents";
    private static AppsFlyerLib instance;

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String customerUserId;
    private AppsFlyerConsent consent;
    private boolean debug;
    private long minTimeBetweenSessions;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setDebugLog(boolean debug) {
        this.debug = debug;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        this.minTimeBetweenSessions = seconds * 1000L;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = key;
        this.listener = conversionListener;
        return this;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences p = prefs(context);
        String uid = p.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            p.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    /** Counts a launch and answers the conversion listener with this install's attribution. */
    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "start without a dev key");
            deliver(null, "dev key is empty");
            return;
        }
        SharedPreferences p = prefs(context);
        long now = System.currentTimeMillis();
        long last = p.getLong("lastSession", 0);
        int launches = p.getInt("appsFlyerCount", 0);
        if (now - last >= minTimeBetweenSessions || launches == 0) {
            launches++;
            p.edit().putInt("appsFlyerCount", launches).putLong("lastSession", now).apply();
        }
        String uid = getAppsFlyerUID(context);
        Log.i(TAG, "start uid=" + uid + " launches=" + launches + " customerUserId=" + customerUserId + " consent=" + consent);
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", launches == 1);
        data.put("install_time", p.getLong("installTime", now));
        if (!p.contains("installTime")) {
            p.edit().putLong("installTime", now).apply();
        }
        deliver(data, null);
    }

    private void deliver(final Map<String, Object> data, final String error) {
        final AppsFlyerConversionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) l.onConversionDataSuccess(data);
            else l.onConversionDataFail(error);
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues).toString()));
    }
}
