// Stand-in for the VK SDK's VKAccessToken (outside SDK, not served): the token of the account the sign-in stand-in made.
package com.vk.sdk;

public class VKAccessToken {
    private static VKAccessToken current;

    public final String accessToken;
    public final String secret;
    public final String userId;

    public VKAccessToken(String accessToken, String secret, String userId) {
        this.accessToken = accessToken;
        this.secret = secret;
        this.userId = userId;
    }

    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        current = token;
    }
}
