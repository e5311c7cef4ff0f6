/*
 * Carries a logged-in user's session fields as strings and converts them to and from JSON objects
 * and Bundles. The two parse methods fill an instance, and toJson and toBundle write one out. The
 * other methods answer from the fields: temporary account, third-party account, real-name status,
 * availability, and a masked username for display. Each method reads or writes a different set of
 * fields, so a round trip through JSON does not carry every field.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.os.Bundle;

import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /**
     * Markers checked by isThirdAccount. A marker found anywhere in the username counts, not only
     * at the end.
     */
    private static String[] thirdPartyTags = {"@google", "@facebook", "@apple", "@vk", "@twitter", "@huawei"};

    public String suid = "";
    public String username = "";
    public String access_token = "";
    public String autoStr = "";
    public String timestamp = "";
    public String expires_in = "";
    public String signStr = "";
    public String suidSignStr = "";
    public String targetServerId = "";
    public String comeFrom = "";
    public String is_tmp_account = "";// 是否是匿名账号
    public String warn_tmp_user_bind_min_time = "";

    public String source = "";
    public String isNewUser = "";
    public String userType = ""; //用户类型

    /**
     * Starts at "0", unlike most fields. Neither parse method, toJson nor toBundle touches
     * isNewTempUser, so it keeps this value unless it is assigned directly.
     */
    public String isNewTempUser = "0";
    public String is_new_game_user = "0";

    /**
     * These defaults hold only for a new instance. parse(JSONObject) replaces them with "" when a
     * key is missing, and parse(Bundle) replaces them with null.
     */
    public String mail_status = "0";
    public String rns_status = "0";
    /**
     * Only the exact string "yes" counts; null and any other value give false.
     */
    public boolean isTempAccount() {
        return "yes".equals(is_tmp_account);
    }

    /**
     * 通过用户名后缀判断是否是三方账号
     */
    public boolean isThirdAccount() {
        for (String tag: thirdPartyTags) {
            if (username.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both suid and username must pass Ut.isStringValue.
     */
    public boolean isAvailable() {
        return (Ut.isStringValue(suid) && Ut.isStringValue(username));
    }

    /**
     * True only when rns_status is exactly "1". The default "0" and a missing JSON value, which
     * becomes "", both give false.
     */
    public boolean isRealName(){
        return "1".equals(rns_status);
    }


    //返回做掩码后的用户名
    public String getEncryptedUserName() {
        // Only the part before the first "@" is masked, and the rest is kept. Names without "@",
        // empty names and temporary accounts come back unchanged.
        String result = username;
        if ((!Ut.isStringEmpty(username)) && username.contains("@")) {
            if(isTempAccount()){
                return username;
            }

            // maskHeadLen is how many characters of the name part are replaced, and maskTailLen is
            // how many stay after the mask.
            int maskHeadLen = 0;
            int maskTailLen = 0;
            int maskHeadEndIndex = 0;
            int maskTailBeginIndex = 0;
            String maskString = "";
            String encryptedName = "";
            int atIndex = username.indexOf("@");
            String namePart = username.substring(0, atIndex);
            // Tiers by name-part length: 0 or 1 character is left as is; 2 to 3 characters replace
            // one; 4 to 6 replace two with "**"; 7 to 9 replace three with "***"; 10 or more take
            // the branch below.
            if (namePart.length() < 2) {
                maskHeadLen = 0;
                maskTailLen = 0;
                maskString = "";
            } else if (namePart.length() <= 3) {
                maskHeadLen = 1;
                maskTailLen = 1;
                maskString = "*";
            } else if (namePart.length() <= 6) {
                maskHeadLen = 2;
                maskTailLen = 1;
                maskString = "**";
            } else if (namePart.length() <= 9) {
                maskHeadLen = 3;
                maskTailLen = 2;
                maskString = "***";
            } else {
                return new StringBuilder(username).replace(3, namePart.length() - 3, "***").toString();

            }

            maskHeadEndIndex = namePart.length() - maskHeadLen - maskTailLen;
            maskTailBeginIndex = namePart.length() - maskTailLen;

            StringBuilder stringBuilder = new StringBuilder(username);
            // Both bounds hold whenever the name part is followed by "@", because the range ends
            // inside it. A 1-character name part gives an empty range and an empty mask, so
            // nothing changes.
            if ( 0 <= maskHeadEndIndex
                    && maskTailBeginIndex < username.length()) {
                encryptedName = stringBuilder.replace(maskHeadEndIndex, maskTailBeginIndex, maskString).toString();
                result = encryptedName;
            }
        }
        return result;
    }


    /**
     * A null object gives a default instance, not null, and a JSONException gives null. Missing
     * keys become "", and userType is read from the key "user_type".
     */
    public static UserInfo parse(JSONObject obj) {
        UserInfo info = new UserInfo();
        if (obj == null) {
            return info;
        }
        try {
            info.suid = getString(obj, "suid");
            info.username = getString(obj, "username");
            info.access_token = getString(obj, "access_token");
            info.autoStr = getString(obj, "autoStr");
            info.timestamp = getString(obj, "timestamp");
            info.expires_in = getString(obj, "expires_in");
            info.signStr = getString(obj, "signStr");
            info.suidSignStr = getString(obj, "suidSignStr");
            info.targetServerId = getString(obj, "targetServerId");
            info.comeFrom = getString(obj, "comeFrom");
            info.is_tmp_account = getString(obj, "is_tmp_account");
            info.warn_tmp_user_bind_min_time = getString(obj, "warn_tmp_user_bind_min_time");
            info.source = getString(obj, "source");
            info.isNewUser = getString(obj, "isNewUser");
            info.userType = getString(obj, "user_type");
            info.is_new_game_user = getString(obj, "is_new_game_user");
            info.mail_status = getString(obj, "mail_status");
            info.rns_status = getString(obj, "rns_status");
        } catch (JSONException e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Unlike the JSON version, a null Bundle gives null and missing keys leave fields null.
     * isNewUser and userType are not read.
     */
    public static UserInfo parse(Bundle bundle) {
        UserInfo info = new UserInfo();
        if (bundle == null) {
            return null;
        }
        info.suid = bundle.getString("suid");
        info.username = bundle.getString("username");
        info.access_token = bundle.getString("access_token");
        info.autoStr = bundle.getString("autoStr");
        info.timestamp = bundle.getString("timestamp");
        info.expires_in = bundle.getString("expires_in");
        info.signStr = bundle.getString("signStr");
        info.suidSignStr = bundle.getString("suidSignStr");
        info.targetServerId = bundle.getString("targetServerId");
        info.comeFrom = bundle.getString("comeFrom");
        info.is_tmp_account = bundle.getString("is_tmp_account");
        info.warn_tmp_user_bind_min_time = bundle.getString("warn_tmp_user_bind_min_time");
        info.source = bundle.getString("source");
        info.is_new_game_user = bundle.getString("is_new_game_user");
        info.mail_status = bundle.getString("mail_status");
        info.rns_status = bundle.getString("rns_status");
        return info;
    }

    /**
     * Writes fifteen keys and leaves out isNewUser, userType, isNewTempUser and is_new_game_user.
     * Prefixing "" turns a null field into the text "null".
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("suid", "" + suid);
            obj.put("username", "" + username);
            obj.put("access_token", "" + access_token);
            obj.put("autoStr", "" + autoStr);
            obj.put("timestamp", "" + timestamp);
            obj.put("expires_in", "" + expires_in);
            obj.put("signStr", "" + signStr);
            obj.put("suidSignStr", "" + suidSignStr);
            obj.put("targetServerId", "" + targetServerId);
            obj.put("comeFrom", "" + comeFrom);
            obj.put("is_tmp_account", "" + is_tmp_account);
            obj.put("warn_tmp_user_bind_min_time", "" + warn_tmp_user_bind_min_time);
            obj.put("source", "" + source);
            obj.put("mail_status", "" + mail_status);
            obj.put("rns_status", "" + rns_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Writes the same sixteen keys that parse(Bundle) reads, so a Bundle round trip keeps those
     * fields, with null ones coming back as "null".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("suid", "" + suid);
        bundle.putString("username", "" + username);
        bundle.putString("access_token", "" + access_token);
        bundle.putString("autoStr", "" + autoStr);
        bundle.putString("timestamp", "" + timestamp);
        bundle.putString("expires_in", "" + expires_in);
        bundle.putString("signStr", "" + signStr);
        bundle.putString("suidSignStr", "" + suidSignStr);
        bundle.putString("targetServerId", "" + targetServerId);
        bundle.putString("comeFrom", "" + comeFrom);
        bundle.putString("is_tmp_account", "" + is_tmp_account);
        bundle.putString("warn_tmp_user_bind_min_time", "" + warn_tmp_user_bind_min_time);
        bundle.putString("source", "" + source);
        bundle.putString("is_new_game_user", "" + is_new_game_user);
        bundle.putString("mail_status", "" + mail_status);
        bundle.putString("rns_status", "" + rns_status);
        return bundle;
    }

    /**
     * has guards the lookup, so a missing key yields "" instead of throwing; for a present key,
     * getString supplies the value.
     */
    private static String getString(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key);
        }
        return "";
    }

    /**
     * Lists every field, access_token and signStr included, with their values as they are.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "suid='" + suid + '\'' +
                ", username='" + username + '\'' +
                ", access_token='" + access_token + '\'' +
                ", autoStr='" + autoStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", signStr='" + signStr + '\'' +
                ", suidSignStr='" + suidSignStr + '\'' +
                ", targetServerId='" + targetServerId + '\'' +
                ", comeFrom='" + comeFrom + '\'' +
                ", is_tmp_account='" + is_tmp_account + '\'' +
                ", warn_tmp_user_bind_min_time='" + warn_tmp_user_bind_min_time + '\'' +
                ", source='" + source + '\'' +
                ", isNewUser='" + isNewUser + '\'' +
                ", userType='" + userType + '\'' +
                ", isNewTempUser='" + isNewTempUser + '\'' +
                ", is_new_game_user='" + is_new_game_user + '\'' +
                ", mail_status='" + mail_status + '\'' +
                ", rns_status='" + rns_status + '\'' +
                '}';
    }
}
