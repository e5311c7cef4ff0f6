/*
 * Base class for objects that receive broadcasts passed on from a BroadcastReceiver; it keeps the
 * receiver and offers an onReceive that does nothing.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ReceiverHandler
{
    private static final String TAG = ReceiverHandler.class.getSimpleName();

    private BroadcastReceiver receiver = null;

    public ReceiverHandler(final BroadcastReceiver receiver)
    {
        this.receiver = receiver;
    }

    /**
     * Ignores the broadcast unless a subclass overrides it.
     */
    public void onReceive(Context context, Intent intent)
    {

    }
}
