/*
 * Activity lifecycle callbacks that feed Adjust session tracking. Resume and pause of any activity
 * are forwarded to Adjust.onResume and Adjust.onPause, while the other five events only write a
 * debug log. It receives events only once registered with the Application through
 * registerActivityLifecycleCallbacks.
 */
package com.welvaren.net;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.welvaren.net.common.SdkLog;

public class AdjustActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        SdkLog.logDebug(" adjust onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkLog.logDebug(" adjust onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This runs for every activity, so moving from one activity to another produces
        // Adjust.onPause for the first and then Adjust.onResume for the second.
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkLog.logDebug(" adjust onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        SdkLog.logDebug(" adjust onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkLog.logDebug(" adjust onActivityDestroyed");
    }
}
