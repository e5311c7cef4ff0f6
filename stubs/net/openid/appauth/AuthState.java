// Stand-in for AppAuth's AuthState (outside library): keeps the latest responses.
package net.openid.appauth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthState {
    private AuthorizationResponse lastAuthorizationResponse;
    private TokenResponse lastTokenResponse;
    private AuthorizationException lastException;

    public static AuthState jsonDeserialize(String json) throws JSONException {
        new JSONObject(json);
        return new AuthState();
    }

    public void update(AuthorizationResponse response, AuthorizationException ex) {
        lastAuthorizationResponse = response;
        lastException = ex;
    }

    public void update(TokenResponse response, AuthorizationException ex) {
        lastTokenResponse = response;
        lastException = ex;
    }

    public boolean isAuthorized() {
        return lastTokenResponse != null && lastException == null;
    }
}
