// Stand-in for the Twitter Kit's TwitterLoginButton (outside SDK, not served): its own sign-in dialog makes the session from the name typed, or fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import standin.ui.StandInPrompt;

public class TwitterLoginButton extends Button {
    private final Activity activity;

    public interface ILoginListener {
        void onSuccess(String msg);

        void onFailed(String msg);
    }

    public TwitterLoginButton(Activity activity) {
        super(activity);
        this.activity = activity;
        setText("Log in with Twitter");
    }

    public void authorize(final ILoginListener listener) {
        StandInPrompt.show(activity, "Authorize app on Twitter", "Account name", "twitter_user", "Authorize", name -> {
            if (name == null || name.trim().isEmpty()) {
                listener.onFailed(name == null ? "Authorization failed, request was canceled." : "empty account name");
                return;
            }
            String n = name.trim();
            TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(
                    StandInPrompt.token("tw", n), Integer.toHexString(n.hashCode()), Math.abs((long) n.hashCode()), n));
            listener.onSuccess("login success");
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
