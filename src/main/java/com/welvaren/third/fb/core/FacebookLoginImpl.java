/*
 * Logs in to Facebook through the SDK's LoginManager: with no current access token it registers a
 * result handler on FacebookEntry's shared CallbackManager and starts the login flow, otherwise it
 * reports the existing token at once. Both paths hand the token to the caller under
 * "facebookLoginToken" with code 0, while cancel gives 2 and error gives 1. The flow's result
 * arrives only after the host activity forwards onActivityResult to FacebookEntry.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class FacebookLoginImpl implements ILogin {

    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        return false;
    }

    @Override
    public void login(final Activity activity, Params params, final ThirdCallback callback) {
        try {
            // The handler is registered before logInWithReadPermissions starts the flow, because
            // the outcome is dispatched through the CallbackManager when the activity result comes
            // back.
            if (AccessToken.getCurrentAccessToken() == null) {
                LoginManager.getInstance().registerCallback(FacebookEntry.getInstance().getCallbackManager(),
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult result) {
                                Params params = new Params();
                                params.putString("facebookLoginToken", result.getAccessToken().getToken());
                                if (callback != null) {
                                    callback.onCallback(0, "successs", params);
                                }
                                Ut.logCommonI("FacebookLoginImpl", "facebook login successful");
                            }

                            @Override
                            public void onCancel() {
                                if (callback != null) {
                                    callback.onCallback(2, "user cancel", null);
                                }
                                Ut.logCommonI("FacebookLoginImpl", "facebook login canceled");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                // Errors go to the caller with the SDK message and are also
                                // reported through ReportManager with code 203013, the same code
                                // used for exceptions caught below.
                                if (callback != null) {
                                    callback.onCallback(1, error.getMessage(), null);
                                }
                                Ut.logCommonE("FacebookLoginImpl", "facebook login error:" + error.getMessage());
                                ReportManager.getInstance().reportError(203013, error.getMessage());
                            }
                        });
                LoginManager.getInstance().logInWithReadPermissions(activity, null);
            } else {
                Params tokenParams = new Params();
                tokenParams.putString("facebookLoginToken", AccessToken.getCurrentAccessToken().getToken());
                if (callback != null) {
                    callback.onCallback(0, "facebook login successful", tokenParams);
                }
                Ut.logCommonI("FacebookLoginImpl", "has token, facebook login successful");
            }
        } catch (Exception e) {
            Ut.logCommonException("FacebookLoginImpl", e);
            ReportManager.getInstance().reportError(203013, e.getMessage());
        }

    }

    /**
     * Logs out only when a token exists; any Throwable from the SDK is swallowed.
     */
    @Override
    public void logout() {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Throwable e) {
        }
    }

    public boolean invoke(String actionType, Params params, ThirdCallback callback) {
        return false;
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }
}
