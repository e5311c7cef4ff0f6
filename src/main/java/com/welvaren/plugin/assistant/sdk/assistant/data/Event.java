/*
 * Turns one entry of the config array into an Event: a type string plus a payload whose class
 * depends on that type. Payload parsing is delegated to ShareLink, WebEvent, OcsConfig, Notice,
 * ImageItem, PayInfo, AdConfig or CommunityInfo, so consumers must cast eventData according to
 * eventType. The String overload returns null when the text is not a JSON object. The object
 * overload always returns an Event, which may be incomplete.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.ad.AdConfig;
import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

/**
 * json中的一个event项目
 */
public class Event {
    public String eventType = "";
    /**
     * parse replaces this default with the payload, which is null for SHARE_IMG and any unlisted
     * type. A JSONException before the assignment leaves the empty string in place.
     */
    public Object eventData = "";
    public int iconId;

    public static Event parse(String jsonOb) {
        try {
            JSONObject json = new JSONObject(jsonOb);
            return parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return null;
    }

    public static Event parse(JSONObject jsonOb) {
        Event ret = new Event();
        try {
            Object data = null;

            // iconId is optional. Any failure reading it, including a missing key, falls back to 0
            // without stopping the rest of the parse.
            try {
            	ret.iconId = jsonOb.getInt("iconId");
            } catch (Exception e) {
            	e.printStackTrace();
            	ret.iconId = 0;
			}

            // iconId 为 6001 时视为 SHOW_REC
            if (ret.iconId == 6001) {
                // No payload branch matches SHOW_REC, so eventData ends up null, and the JSON
                // eventType is never read for this icon.
                ret.eventType = "SHOW_REC";
            } else {
                // For every other icon eventType is required. If it is missing, the catch returns
                // an Event with an empty type and an empty-string payload.
                ret.eventType = jsonOb.getString("eventType");
            }

            // Types are compared ignoring case, so "show_web" selects the SHOW_WEB branch, while
            // eventType keeps the casing it arrived with.
            if ("SHARE_LINK".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = ShareLink.parse(tempObj);
            } else if ("SHARE_IMG".equalsIgnoreCase(ret.eventType)) {
                // eventData 不解析
            } else if ("SHOW_WEB".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = WebEvent.parse(tempObj);
            } else if ("SHOW_OCS".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = OcsConfig.parse(tempObj);
            } else if ("SHOW_NOTICE".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = Notice.parse(tempObj);
            } else if ("SHOW_IMG".equalsIgnoreCase(ret.eventType)) {
                // SHOW_IMG is the only type whose payload is a JSON array, and null items from
                // ImageItem.parse are dropped. A non-object element throws, which skips the
                // assignment below and leaves eventData as the empty string.
                JSONArray tempArray = jsonOb.getJSONArray("eventData");
                ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                data = images;
                for (int i = 0; i < tempArray.length(); i++) {
                    ImageItem imageItem = ImageItem.parse(tempArray.getJSONObject(i));
                    if (imageItem != null) {
                    	images.add(imageItem);
                    }
                }

            } else if ("SHOW_PAY".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = PayInfo.parse(tempObj);
            } else if ("SHOW_ADS".equalsIgnoreCase(ret.eventType)) {
            	JSONObject js = jsonOb.getJSONObject("eventData");
            	data = AdConfig.fromJson(js);
            } else if ("SHOW_SOCIETY".equalsIgnoreCase(ret.eventType)) {
                JSONObject tempObj = jsonOb.getJSONObject("eventData");
                data = CommunityInfo.parse(tempObj);
            }
            ret.eventData = data;
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }

}
