package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.net.PluginUtil;

/**
 * The SDK's host service: each call is handed to its service handler in the base plugin
 * (SdkHandleService), which acts on the "_ssjj_action_" extra of the intent.
 */
public class SdkService extends Service {

    private PluginUtil mPluginUtil = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mPluginUtil = PluginUtil.newInstance(this, this, 3);
        mPluginUtil.invokeMethod("onCreate", new Class[]{});
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object ret = mPluginUtil.invokeMethod("onStartCommand",
                new Class[]{Intent.class, int.class, int.class}, intent, flags, startId);
        return ret instanceof Integer ? (Integer) ret : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) mPluginUtil.invokeMethod("onBind", new Class[]{Intent.class}, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPluginUtil.invokeMethod("onConfigurationChanged", new Class[]{Configuration.class}, newConfig);
    }

    @Override
    public void onDestroy() {
        mPluginUtil.invokeMethod("onDestroy", new Class[]{});
        super.onDestroy();
    }
}
