// Stand-in for Play services' Auth (outside SDK, not served): the legacy sign-in API reads the account from the result intent it is given.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static final class GoogleSignInApi {
        static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION);
            Object options = client.getOptions(GOOGLE_SIGN_IN_API);
            if (options instanceof GoogleSignInOptions) {
                intent.putExtra("serverClientId", ((GoogleSignInOptions) options).getServerClientId());
            }
            return intent;
        }

        /** No result intent means the sign-in screen was left (status 12501, cancelled). */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("idToken") == null) {
                return new GoogleSignInResult(null, new Status(12501, "sign in cancelled"));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")),
                    new Status(0, null));
        }

        public void signOut(GoogleApiClient client) {
            if (client == null) {
                throw new NullPointerException("GoogleApiClient must not be null");
            }
        }
    }
}
