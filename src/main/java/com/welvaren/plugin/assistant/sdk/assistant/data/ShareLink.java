/*
 * Reads a SHARE_LINK payload: title, icon, description, link and whether to add parameters, each
 * optional with its own default.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class ShareLink {
    public String title = "not set";
    public String icon = "";
    public String describe = "not set";
    public String url = "";
    public boolean isAddParams = true;

    public static ShareLink parse(JSONObject jsonOb) {
        ShareLink ret = null;
        try {
            ret = new ShareLink();

            if (jsonOb.has("title")) {
                ret.title = jsonOb.getString("title");
            }
            if (jsonOb.has("icon")) {
                ret.icon = jsonOb.getString("icon");
            }
            if (jsonOb.has("describe")) {
                ret.describe = jsonOb.getString("describe");
            }
            if (jsonOb.has("url")) {
                ret.url = jsonOb.getString("url");
            }
            if (jsonOb.has("isAddParams")) {
                // Only the integer 1 gives true, and 0 or 2 give false. A missing key keeps true.
                // A non-numeric value throws, and the object is returned with the fields read
                // before it.
                ret.isAddParams = jsonOb.getInt("isAddParams") == 1;
            }

        } catch (JSONException e) {
            Log.d("", "" + jsonOb);
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
