package com.welvaren.third.params;

import java.io.Serializable;

/**
 * The order handed to a store's purchase flow: product, server, user, role, the user's access
 * token, the device id and the game's callback info.
 */
public class BasePayOrder implements Serializable {
    private String productId;
    private String serverId;
    private String userId;
    private String roleId;
    private String roleLevel;
    private String token;
    private String did;
    private String callback;

    public BasePayOrder() {
    }

    public BasePayOrder(String productId, String serverId, String userId, String roleId, String roleLevel, String token, String did, String callback) {
        this.productId = productId;
        this.serverId = serverId;
        this.userId = userId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.token = token;
        this.did = did;
        this.callback = callback;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The user id under the name the store flows send it by.
     */
    public String getUid() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getToken() {
        return token;
    }

    /**
     * The access token, sent as the OAuth authorization.
     */
    public String getOauthToken() {
        return token;
    }

    public String getDid() {
        return did;
    }

    /**
     * The device id under the name the order requests send it by.
     */
    public String getDeviceId() {
        return did;
    }

    public String getCallback() {
        return callback;
    }

    public String getCallbackInfo() {
        return callback;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{productId='" + productId + "', serverId='" + serverId
                + "', userId='" + userId + "', roleId='" + roleId + "', roleLevel='" + roleLevel + "'}";
    }
}
