/*
 * Base class for handlers that receive Service callbacks, plus static helpers that build and send
 * intents to SdkService. Each intent carries "_ssjj_from_" set to "base", the caller's package,
 * the platform SDK version and, when given, "_ssjj_action_". SdkHandleService checks the first and
 * last of these. The callbacks here are empty or return defaults.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.sdk.SdkService;

public abstract class ServiceHandler
{
    private static final String TAG = ActivityHandler.class.getSimpleName();

    private Service service = null;

    public ServiceHandler(final Service service)
    {
        this.service = service;
    }

    public static void stopServiceIntent(Context context)
    {
        // stopService stops the SdkService component directly, and this intent's extras are not
        // passed to onStartCommand.
        Intent i = newServiceIntent(context, "stop");
        context.stopService(i);
    }

    public static void startServiceIntent(final Context context, final String action)
    {
        final Intent i = newServiceIntent(context, action);
        context.startService(i);
    }

    public static Intent newServiceIntent(final Context context, final String action)
    {
        return newServiceIntent(context, context.getPackageName(), action);
    }

    /**
     * packageName picks the package whose SdkService is targeted and may differ from the sender,
     * which is recorded in "_ssjj_from_package_". A null or blank action such as "  " is left out,
     * so SdkHandleService reads a null action and matches no branch.
     */
    public static Intent newServiceIntent(final Context context, final String packageName, final String action)
    {
        final Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setClassName(packageName, SdkService.class.getName());
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_from_package_", context.getPackageName());
        intent.putExtra("_ssjj_version_", Version.getPlatSdkVersion());
        if (action != null && action.trim().length() > 0)
        {
            intent.putExtra("_ssjj_action_", action);
        }
        return intent;
    }

    protected Service getService()
    {
        return service;
    }


    public void onCreate()
    {

    }

    public void onConfigurationChanged(final Configuration newConfig)
    {

    }

    public void onStart(final Intent intent, final int startId)
    {

    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        return 0;
    }

    public IBinder onBind(final Intent intent)
    {
        return null;
    }

    public void onRebind(final Intent intent)
    {

    }

    public boolean onUnbind(final Intent intent)
    {
        return false;
    }

    public void onDestroy()
    {

    }

}
