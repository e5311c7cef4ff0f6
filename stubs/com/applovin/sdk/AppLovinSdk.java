// Stand-in for the AppLovin SDK entry point: one instance per app, initialisation answered on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.Locale;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration config, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry(),
                        settings.isVerboseLoggingEnabled(), Collections.<String>emptyList());
                Log.i("AppLovinSdk", "initialized, provider " + config.getMediationProvider());
                if (listener != null) {
                    listener.onSdkInitialized(configuration);
                }
            }
        });
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: " + configuration);
    }
}
