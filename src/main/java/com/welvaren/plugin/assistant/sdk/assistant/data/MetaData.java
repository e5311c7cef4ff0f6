/*
 * Reads the optional string settings weixin, shareKey, ocsKey, ocsServer and ocsPort from the
 * config's metaData block. Each absent key leaves an empty string. The object is built before any
 * read, so a JSONException returns it partly filled rather than null.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class MetaData {
    public String weixin = "";
    public String shareKey = "";
    public String ocsKey = "";
    public String ocsServer = "";
    public String ocsPort = "";

    public static MetaData parse(JSONObject jsonOb) {
        MetaData ret = null;
        try {
            ret = new MetaData();
            if (jsonOb.has("weixin")) {
                ret.weixin = jsonOb.getString("weixin");
            }
            if (jsonOb.has("shareKey")) {
                ret.shareKey = jsonOb.getString("shareKey");
            }
            if (jsonOb.has("ocsKey")) {
                ret.ocsKey = jsonOb.getString("ocsKey");
            }
            if (jsonOb.has("ocsServer")) {
                ret.ocsServer = jsonOb.getString("ocsServer");
            }
            if (jsonOb.has("ocsPort")) {
                // ocsPort stays a string, so any numeric conversion is up to the reader.
                ret.ocsPort = jsonOb.getString("ocsPort");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }
}
