/*
 * Routes SDK callbacks to Cocos. getCallback always returns the same CocosBackHolder, which
 * forwards callback data to FNSDKCocos.callCocos. Setting a default callback object and init do
 * nothing.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import android.content.Context;

import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

public class FNCocosInvoker extends FNUnityInvoker {

    public static class CocosBackHolder extends UnityBackHolder {
        @Override
        public boolean back(String callbackData) {
            FNSDKCocos.callCocos(callbackData);
            // Returns true even when delivery fails, because callCocos only logs its failures.
            return true;
        }
    }

    private UnityBackHolder mBackDefault = new CocosBackHolder();

    @Override
    public boolean setCallbackDefault(String callbackObjectName, String callbackMethodName) {
        // The object and method names are ignored, since delivery always goes through callCocos.
        return true;
    }

    @Override
    public UnityBackHolder getCallback() {
        return mBackDefault;
    }

    @Override
    public void init(Context context) {

    }
}
