// Stand-in for the Facebook SDK's LoginManager (outside SDK, not served): its own sign-in dialog makes the account from the name typed, or cancels, and hands the result to the activity as the SDK's login screen does.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import standin.ui.StandInPrompt;

public class LoginManager {
    /** The SDK's login request code (0xface + 0). */
    static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManager.Impl impl = CallbackManager.Impl.of(callbackManager);
        impl.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(data == null ? "login failed" : data.getStringExtra("error")));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StandInPrompt.show(activity, "Log in with Facebook", "Account name", "facebook user", "Continue", name -> {
            if (name == null) {
                StandInPrompt.deliverResult(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            } else if (name.trim().isEmpty()) {
                StandInPrompt.deliverResult(activity, REQUEST_CODE, Activity.RESULT_FIRST_USER,
                        new Intent().putExtra("error", "empty account name"));
            } else {
                String id = Integer.toString(Math.abs(name.trim().hashCode()));
                StandInPrompt.deliverResult(activity, REQUEST_CODE, Activity.RESULT_OK, new Intent()
                        .putExtra("access_token", StandInPrompt.token("fb", name.trim()))
                        .putExtra("user_id", id));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
