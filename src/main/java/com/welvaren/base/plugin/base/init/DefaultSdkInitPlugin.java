/*
 * Supplies the SDK's startup steps. init installs a StrictMode VM policy and initialises local
 * config with the application context. applicationInit brings up utilities, media store, local
 * config and site config, and setSdkServer re-runs site config with a test flag. The post-login
 * and release hooks do nothing.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file2.MediaStoreHelper;

/**
 * 默认的 SdkInit 实现
 */

public class DefaultSdkInitPlugin extends SdkInitPlugin {

    @Override
    public void init(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        adaptAndroidN();
        WelvarenLocalConfig.init(context.getApplicationContext());
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        Ut.init(context);
        // Order matters: Ut must be initialised first, then the media store, local config and site config.
        MediaStoreHelper.init(context);  // MediaStoreHelper 需要 Ut 先初始化
        WelvarenLocalConfig.applicationInit(context);
        SiteConfig.init(context);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
    }

    public void release() {
    }

    public void setSdkServer(Context context, boolean isTest) {
        // Uses the two-argument SiteConfig.init, unlike applicationInit, passing isTest through.
        SiteConfig.init(context, isTest);
    }

    private static void adaptAndroidN() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy is built and set from a builder with no detections enabled, replacing any VM
        // policy already active.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
    }
}
