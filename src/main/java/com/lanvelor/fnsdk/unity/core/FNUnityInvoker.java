package com.lanvelor.fnsdk.unity.core;

import android.content.Context;

/**
 * How SDK callbacks reach the game engine's script: the holder from getCallback() receives each
 * callback as one JSON text.
 */
public abstract class FNUnityInvoker {

    /** Delivers one callback; false when it could not be delivered. */
    public static abstract class UnityBackHolder {
        public abstract boolean back(String callbackData);
    }

    public abstract boolean setCallbackDefault(String callbackObjectName, String callbackMethodName);

    public abstract UnityBackHolder getCallback();

    public abstract void init(Context context);
}
