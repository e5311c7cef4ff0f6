/*
 * Adapts Firebase push setup to the ThirdInitializer contract: init and token requests are
 * forwarded to the FirebaseManager singleton, and invoke handles no operations.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;

public class GooglePushImpl implements ThirdInitializer {

    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        return FirebaseManager.getInstance().initFirebase(context);
    }

    /**
     * Accepts no operation names, so every call returns false without touching params or callback.
     */
    public boolean invoke(String operationName, Params params, ThirdCallback callback) {
        // 此处什么都不需要做
        return  false;
    }

    public void getFirebaseToken(ThirdCallback callback) {
        FirebaseManager.getInstance().getFirebaseToken(callback);
    }
}
