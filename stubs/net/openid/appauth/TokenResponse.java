// Stand-in for AppAuth's TokenResponse (outside library).
package net.openid.appauth;

public class TokenResponse {
    public final String accessToken;
    public final String idToken;

    TokenResponse(String accessToken, String idToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
    }
}
