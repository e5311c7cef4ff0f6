// Stand-in for AppAuth's TokenRequest (outside library).
package net.openid.appauth;

public class TokenRequest {
    public final AuthorizationServiceConfiguration configuration;
    public final String clientId;
    public final String authorizationCode;

    TokenRequest(AuthorizationServiceConfiguration configuration, String clientId, String authorizationCode) {
        this.configuration = configuration;
        this.clientId = clientId;
        this.authorizationCode = authorizationCode;
    }
}
