/*
 * Base class for handlers that a host activity drives by forwarding its lifecycle callbacks; each
 * callback here does nothing, so subclasses override only the ones they need. The static helpers
 * address an intent to "com.welvaren.sdk.SdkActivity" with "_ssjj_from_" set to "base" and
 * "_ssjj_action_" set to the handler name. SdkHandleActivity reads those two extras to choose
 * which subclass to build.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ActivityHandler
{
    private static final String TAG = ActivityHandler.class.getSimpleName();

    private Activity activity = null;

    public ActivityHandler(final Activity activity)
    {
        this.activity = activity;
    }

    protected Activity getActivity()
    {
        return activity;
    }

    /**
     * The flag maps true to portrait and false to landscape.
     */
    protected void setOrientation(final boolean fullScreen)
    {
        activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static Intent createIntent(final Context context, final String action)
    {
        final Intent intent = new Intent();
        ActivityHandler.fillIntent(context, intent, action);
        return intent;
    }

    public static void fillIntent(final Context context, final Intent intent, final String cls)
    {
        intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_action_", cls);
    }

    /**
     * Fills the caller's intent in place, so extras already on it are kept. Any exception from
     * filling or starting is printed and not rethrown, so the caller gets no sign of failure.
     */
    public static void openSdkActivity(final Context context, final Intent intent, final String cls)
    {
        try
        {
            ActivityHandler.fillIntent(context, intent, cls);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onCreate(final Bundle savedInstanceState)
    {

    }

    public void onNewIntent(final Intent intent)
    {

    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {

    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {

    }

    public void onConfigurationChanged(final Configuration newConfig)
    {

    }

    /**
     * Returns false by default; SdkHandleActivity returns this value when it has no delegate.
     */
    public boolean onBackPressed()
    {
        return false;
    }

    public void onStart()
    {

    }

    public void onRestart()
    {

    }

    public void onResume()
    {

    }

    public void onPause()
    {

    }

    public void onStop()
    {

    }

    public void onDestroy()
    {

    }

}
