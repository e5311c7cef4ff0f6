/*
 * Singleton gateway for Twitter login: it creates a TwitterLoginImpl when the inherited
 * hasLoginLibs flag is set and reports login as its only capability. isUseLogin combines that
 * instance with the sdkInfo switches, and getTokens forwards straight to the login implementation.
 * init only logs a missing sdkInfo, while release and onActivityResult do nothing.
 */
package com.welvaren.third.twitter;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.third.twitter.core.TwitterLoginImpl;
import com.welvaren.utils.Ut;

public class TwitterEntry extends BaseEntry {
    private static TwitterEntry instance;

    private ILogin login;

    public static TwitterEntry getInstance() {
        if (instance == null) {
            synchronized (TwitterEntry.class) {
                if (instance == null) {
                    instance = new TwitterEntry();
                }
            }
        }

        return instance;
    }

    private TwitterEntry() {
        if (hasLoginLibs) {
            login = new TwitterLoginImpl();
        }
    }

    @Override
    public void init(Context context) {
        // Only logs when no sdkInfo is present; nothing else is initialised here.
        if (sdkInfo == null) {
            Ut.logCommonE("TwitterEntry", "请检查第三方SDK清单是否有加入Twitter SDK");
        }
    }

    @Override
    public boolean hasLoginLibs() {
        return true;
    }

    @Override
    public boolean hasPurchaseLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public void release() {

    }

    public Params getTokens(String uid) {
        // Casts and calls without a null check, so it throws if login was never created; callers
        // need isUseLogin to be true first.
        return ((TwitterLoginImpl) login).getTokens(uid);
    }

    public boolean isUseLogin() {
        // The checks run left to right, so the cast to TwitterSdkState happens only after sdkInfo
        // is known to be non-null and enabled.
        return login != null && this.sdkInfo != null && this.sdkInfo.useSdk && (((TwitterSdkState) this.sdkInfo).useLogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }
}
