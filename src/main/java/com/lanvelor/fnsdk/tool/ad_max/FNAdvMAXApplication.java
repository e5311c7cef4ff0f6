/*
 * Application subclass that installs MultiDex once the crash-catch base class has attached its
 * context, logging rather than throwing if installation fails.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.FNCrashCatchApplication;

public class FNAdvMAXApplication extends FNCrashCatchApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before classes from secondary dex
        // files are needed, which is why it runs here and not in onCreate.
        installMultiDex();
    }


    private void installMultiDex() {
        try {
            final int VERSION = MultiDex.d;
            MultiDex.install(this);
            LogUtil.i("MultiDex install");
        } catch (Throwable throwable) {
            LogUtil.i("MultiDex install fail");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
