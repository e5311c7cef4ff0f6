package com.lanvelor.fnsdk.platform;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's application base: keeps the application context for parts that run before an activity.
 */
public class FNApplication extends Application {
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = base;
    }
}
