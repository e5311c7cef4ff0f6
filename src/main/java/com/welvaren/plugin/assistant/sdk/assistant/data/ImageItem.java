/*
 * Reads one image entry of a SHOW_IMG payload, where every key is optional and an absent key keeps
 * its default. The object exists before any read, so parse returns non-null even after an error,
 * holding the fields read so far.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class ImageItem {

    public String title = "not set";
    public String describe = "not set";
    public String imageUrl = "";
    public long imageSize = 0;
    public String imageMd5 = "not set";

    public static ImageItem parse(JSONObject jsonOb) {
        ImageItem ret = null;
        try {
            ret = new ImageItem();
            if (jsonOb.has("title")) {
                ret.title = jsonOb.getString("title");
            }
            if (jsonOb.has("describe")) {
                ret.describe = jsonOb.getString("describe");
            }
            if (jsonOb.has("imageUrl")) {
                ret.imageUrl = jsonOb.getString("imageUrl");
            }
            if (jsonOb.has("imageSize")) {
                // imageSize is read as a long. A non-numeric value throws and stops the reads, so
                // imageMd5 then keeps "not set".
                ret.imageSize = jsonOb.getLong("imageSize");
            }
            if (jsonOb.has("imageMd5")) {
                ret.imageMd5 = jsonOb.getString("imageMd5");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }

}
