/*
 * Holds a user's login session as plain string fields, filled from a Bundle. Some Bundle keys are
 * snake_case, such as access_token and expires_in, while the rest match the field names. Two
 * helpers turn string flags into booleans, and isLoginReady requires the id, name and token.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.common.StringUtil2;

/**
 * user info
 */
public class UserInfo2 {
    /**
     * These defaults apply only to new UserInfo2(), because fromBundle overwrites every field.
     */
    public String suid = "0";
    public String username = "";
    public String accessToken = "";
    public String autoStr = "";
    public String scope = "";
    public String timestamp = "";
    public String expiresIn = "";
    public String signStr = "";
    public String targetServerId = "";
    public String comeFrom = "";
    public String verifyToken = "";
    public String isTempAccount = "";
    public String bindPhone = "";

    public boolean isTempAccount() {
        // Exact, case-sensitive match: "yes" is true, while "Yes", "1" or null is false.
        return "yes".equals(isTempAccount);
    }

    public boolean isBindPhone() {
        // Only the string "1" counts, so "true" or null gives false.
        return "1".equals(bindPhone);
    }

    /**
     * 登录信息(用户id，昵称，秘钥)不全返回false
     */
    public boolean isLoginReady() {
        return StringUtil2.isNotEmpty(suid) &&
                StringUtil2.isNotEmpty(username) &&
                StringUtil2.isNotEmpty(accessToken);
    }

    public static UserInfo2 fromBundle(Bundle data) {
        UserInfo2 info = new UserInfo2();
        // A null bundle returns null rather than an empty object, so callers must check. The
        // instance created above is then discarded.
        if (data == null) {
            return null;
        }
        // getString returns null for an absent key, so a missing entry replaces the default, and
        // suid becomes null instead of "0".
        info.suid = data.getString("suid");
        info.username = data.getString("username");
        info.accessToken = data.getString("access_token");
        info.autoStr = data.getString("autoStr");
        info.scope = data.getString("scope");
        info.timestamp = data.getString("timestamp");
        info.expiresIn = data.getString("expires_in");
        info.signStr = data.getString("signStr");
        info.targetServerId = data.getString("targetServerId");
        info.comeFrom = data.getString("comeFrom");
        info.verifyToken = data.getString("verifyToken");
        info.isTempAccount = data.getString("isTempAccount");
        info.bindPhone = data.getString("bindPhone");
        return info;
    }

    @Override
    public String toString() {
        // Prints every field, access and verify tokens included. Some labels differ from the field
        // names, for example is_tmp_account for isTempAccount.
        return "UserInfo{" +
                "suid='" + suid + '\'' +
                ", username='" + username + '\'' +
                ", access_token='" + accessToken + '\'' +
                ", autoStr='" + autoStr + '\'' +
                ", scope='" + scope + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", expires_in='" + expiresIn + '\'' +
                ", signStr='" + signStr + '\'' +
                ", targetServerId='" + targetServerId + '\'' +
                ", comeFrom='" + comeFrom + '\'' +
                ", verifyToken='" + verifyToken + '\'' +
                ", is_tmp_account='" + isTempAccount + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                '}';
    }
}
