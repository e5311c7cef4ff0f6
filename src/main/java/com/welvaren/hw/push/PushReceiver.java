/*
 * Receives the broadcast sent when a push notification is tapped. Each onReceive creates a new
 * PluginUtil for this receiver, replacing the previous field value, and asks it to invoke
 * "onReceive" with the same Context and Intent.
 */
package com.welvaren.hw.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.PluginUtil;

public class PushReceiver extends BroadcastReceiver {
    private PluginUtil mPluginUtil = null;

    public PushReceiver() {
        DebugUtil.dev("sdk", "PushReceiver()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mPluginUtil = PluginUtil.newInstance(context, this, 2);
        mPluginUtil.invokeMethod("onReceive",
                new Class[]{Context.class, Intent.class},
                context, intent);
    }
}
