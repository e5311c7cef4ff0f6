/*
 * Receiver handler that sets a static flag once the first broadcast arrives and logs the platform
 * SDK version with each broadcast's action. The flag is never reset here, so it stays true for the
 * life of the process.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

public class SdkHandleReceiver extends ReceiverHandler
{
    private static final String TAG = SdkHandleReceiver.class.getSimpleName();

    private static boolean received = false;

    public SdkHandleReceiver(final BroadcastReceiver receiver)
    {
        super(receiver);
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleReceiver(" + receiver + ")");
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(!received)
        {
            received = true;
        }
        // A null intent is logged with an empty action.
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", ==================== SdkHandleReceiver.onReceive, " + ((intent == null) ? "" : intent.getAction()));
    }
}
