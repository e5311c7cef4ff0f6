// Stand-in for AppAuth's AuthorizationResponse (outside library): read back from the result intent.
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationResponse {
    static final String EXTRA = "net.openid.appauth.AuthorizationResponse";
    public final AuthorizationRequest request;
    public final String authorizationCode;

    AuthorizationResponse(AuthorizationRequest request, String authorizationCode) {
        this.request = request;
        this.authorizationCode = authorizationCode;
    }

    public static AuthorizationResponse fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA) == null) {
            return null;
        }
        Object req = data.getSerializableExtra(EXTRA + ".request");
        return new AuthorizationResponse(req instanceof RequestHolder ? ((RequestHolder) req).request : null,
                data.getStringExtra(EXTRA));
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(request == null ? null : request.configuration,
                request == null ? null : request.clientId, authorizationCode);
    }

    static final class RequestHolder implements java.io.Serializable {
        final transient AuthorizationRequest request;

        RequestHolder(AuthorizationRequest request) {
            this.request = request;
        }
    }
}
