/*
 * Login implementation used when no VK SDK is found. It fails every login attempt through the
 * callback and does nothing else.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.params.Params;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ILogin;

public class VKNoImpl implements ILogin {

    @Override
    public boolean init(Context ctx, Params tagParams, ThirdCallback callback) {
        return false;
    }

    public boolean invoke(String methodKey, Params args, ThirdCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, Params extras, ThirdCallback callback) {
        // Code 1 with a message and an empty Params signals failure. A null callback means nothing
        // is reported. onLoginResult below answers the same way.
        if (callback != null) {
            callback.onCallback(1, "无vk登录", new Params());
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {
        if (callback != null) {
            callback.onCallback(1, "无vk登录", new Params());
        }
    }

}
