/*
 * Pulls the OAuth token and verifier out of a Twitter callback URL and returns them as Params
 * under the keys twitterToken and twitterVerifyToken. The ILogin methods here do nothing, and init
 * and invoke return false.
 */
package com.welvaren.third.twitter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.third.params.Params;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;

public class TwitterLoginImpl implements ILogin {

    @Override
    public boolean init(Context ctx, Params tagParams, ThirdCallback callback) {
        return false;
    }

    public boolean invoke(String methodKey, Params args, ThirdCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, Params extras, ThirdCallback callback) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    /**
     * Returns null for an empty input, for a string that cannot be decoded into a Bundle, or when
     * either value is missing or empty. Both values must be present for a non-null result.
     */
    public Params getTokens(String result) {
        if (Ut.isStringEmpty(result)) {
            return null;
        }
        // The URL's query parameters are decoded into a Bundle, so the two OAuth values can be
        // read by name.
        Bundle bundle = Ut.decodeUrlToBundle(result);
        Ut.logCommonI("TwitterLoginImpl","twitter url:" + result);
        if (bundle == null) {
            Ut.logCommonI("TwitterLoginImpl","get twitter token error");
        } else {
            String oauthToken = bundle.getString("oauth_token");
            String verifyToken = bundle.getString("oauth_verifier");
            if (Ut.isStringEmpty(oauthToken) || Ut.isStringEmpty(verifyToken)) {
                return null;
            }
            Ut.logCommonI("TwitterLoginImpl","twitter token and verifyToken received");
            Params params = new Params();
            params.putString("twitterToken", oauthToken);
            params.putString("twitterVerifyToken", verifyToken);
            return params;

        }
        // Reached only when decoding failed. The branch where both values are found returns
        // earlier.
        return null;
    }

}
