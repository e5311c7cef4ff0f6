/*
 * Reads community settings from a SHOW_SOCIETY payload (see Event.parse), where every key is
 * optional. An absent key keeps the field default, which is either "not set" or an empty string.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class CommunityInfo {

    public String clientId = "not set";
    public String forumsId = "";
    public String uid = "not set";
    public String accessToken = "";
    public String url = "";
    /**
     * enabled is never touched by parse, so every parsed instance keeps true.
     */
    public boolean enabled = true;

    /**
     * The object is created before any key is read, so parse never returns null. After a
     * JSONException it returns the fields read up to that point and logs the raw object.
     */
    public static CommunityInfo parse(JSONObject jsonOb) {
        CommunityInfo ret = null;
        try {
            ret = new CommunityInfo();
            if (jsonOb.has("client_id")) {
                ret.clientId = jsonOb.getString("client_id");
            }
            if (jsonOb.has("forums_id")) {
                ret.forumsId = jsonOb.getString("forums_id");
            }
            if (jsonOb.has("uid")) {
                ret.uid = jsonOb.getString("uid");
            }
            if (jsonOb.has("access_token")) {
                ret.accessToken = jsonOb.getString("access_token");
            }
            if (jsonOb.has("url")) {
                ret.url = jsonOb.getString("url");
                Logger.logTagged("", "ret.url " + ret.url);
            }

        } catch (JSONException e) {
            Log.d("", "" + jsonOb);
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
