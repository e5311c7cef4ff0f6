// Stand-in for AppAuth's AuthorizationException (outside library): read back from the result intent.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
    static final String EXTRA = "net.openid.appauth.AuthorizationException";
    public final String error;

    public AuthorizationException(String error) {
        super(error);
        this.error = error;
    }

    public static AuthorizationException fromIntent(Intent data) {
        if (data == null) {
            return new AuthorizationException("user_canceled_auth_flow");
        }
        String e = data.getStringExtra(EXTRA);
        return e == null ? null : new AuthorizationException(e);
    }
}
