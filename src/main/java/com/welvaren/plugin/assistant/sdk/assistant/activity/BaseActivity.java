/*
 * Wraps a real Android Activity so that screen classes can take its lifecycle callbacks by
 * overriding no-op methods, and builds the intents that start the shared host screen. Subclasses
 * reach the wrapped activity through getActivity(). The static helpers set the host class name and
 * two string extras on an intent, and openSdkActivity then starts it.
 */
package com.welvaren.plugin.assistant.sdk.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 模拟Activity, 仅仅用来复用生命周期和一些公共方法
 *
 */
public abstract class BaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set only by the constructor and never reassigned. getActivity() returns whatever the caller
     * passed in, null included.
     */
    private Activity activity = null;

    public BaseActivity(Activity activity) {
        // wrapped activity
       this.activity = activity;
    }

    protected Activity getActivity() {
        return this.activity;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Equivalent to fillIntent on a new Intent, so the result carries no flags and no extras
     * beyond the two fixed ones.
     */
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent();
        fillIntent(context, intent, action);
        return intent;
    }

    /**
     * Every assistant screen opens through the same host activity, com.welvaren.sdk.SdkActivity. The
     * _ssjj_action_ extra names the screen to show.
     */
    public static void fillIntent(Context context, Intent intent, String action) {
        // Uses the package of the given context with a fixed class name, so the host class must be
        // declared in that app.
        intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "assistant");
        intent.putExtra("_ssjj_action_", action);
    }

    /**
     * Lets callers put their own extras on the intent first. Only the class name and the two fixed
     * extras are overwritten before the start.
     */
    public static void openSdkActivity(Context context, Intent intent, String action) {
        fillIntent(context, intent, action);
        context.startActivity(intent);
    }
}
