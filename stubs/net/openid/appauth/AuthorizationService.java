// Stand-in for AppAuth's AuthorizationService (outside library): the browser step is an intent carrying the request; the token exchange makes tokens from the code it is given.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AuthorizationService {
    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }

    private final Context context;

    public AuthorizationService(Context context) {
        this.context = context;
    }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.toUri())
                .putExtra(AuthorizationResponse.EXTRA + ".request", new AuthorizationResponse.RequestHolder(request));
    }

    public void performTokenRequest(final TokenRequest request, final TokenResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.authorizationCode == null || request.authorizationCode.isEmpty()) {
                callback.onTokenRequestCompleted(null, new AuthorizationException("invalid_grant"));
            } else {
                callback.onTokenRequestCompleted(new TokenResponse("access-" + request.authorizationCode,
                        "id-" + request.authorizationCode), null);
            }
        });
    }
}
