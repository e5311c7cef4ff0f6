/*
 * Reads a SHOW_NOTICE payload: an id, a link, three timestamps and a display count, with
 * everything but the count optional.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class Notice {

    public int id;
    public String url = "";
    public long startTime;
    public long updateTime;
    public long expiredTime;
    public int showCount;

    public static Notice parse(JSONObject jsonOb) {
        Notice ret = null;
        try {
            ret = new Notice();
            if (jsonOb.has("id")) {
                ret.id = jsonOb.getInt("id");
            }
            if (jsonOb.has("startTime")) {
                // Times arrive in seconds and are stored in milliseconds, for example 1500000000
                // becomes 1500000000000, the same unit as System.currentTimeMillis. An absent time
                // stays 0.
                ret.startTime = jsonOb.getLong("startTime") * 1000;
            }
            if (jsonOb.has("updateTime")) {
                ret.updateTime = jsonOb.getLong("updateTime") * 1000;
            }
            if (jsonOb.has("expiredTime")) {
                ret.expiredTime = jsonOb.getLong("expiredTime") * 1000;
            }
            if (jsonOb.has("url")) {
                ret.url = jsonOb.getString("url");
            }
            // A missing showCount throws, is logged, and the notice is still returned with
            // showCount 0 and every field read before it.
            ret.showCount = jsonOb.getInt("showCount");

        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
