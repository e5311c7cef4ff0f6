/*
 * Wraps an Activity in SdkHandleActivity and hands action handling to the superclass.
 */
package com.welvaren.plugin.base.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.welvaren.base.plugin.base.proxy.SdkHandleActivity;

public class PlatSdkHandleActivity extends SdkHandleActivity {

    public PlatSdkHandleActivity(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean handleAction(Bundle data, String action) {
        // The result is whatever the superclass returns: true when it handled the action, false
        // otherwise.
        if (super.handleAction(data, action)) {
            return true;
        } else {
            return false;
        }
    }
}
