/*
 * Turns the top-level assistant configuration JSON into one object: show flags, the
 * floating-button property block, metadata and a list of Event entries. The String overload builds
 * a JSONObject and passes it to the object overload, and both return null instead of throwing.
 * Nested blocks are handled by FloatProperty.parse, MetaData.parse and Event.parse. Those catch
 * their own read errors, so a bad nested value can leave a partly filled field rather than a null
 * config.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class AppConfig {

    public int isShow;
    public int canHide = 1;
    public int birthdayGift = 0;
    public FloatProperty property;
    public MetaData metaData;
    public ArrayList<Event> configs;

    public AppConfig() {
        property = null;
        metaData = null;
        isShow = 0;
        configs = null;
    }

    public static AppConfig parse(String jsonStr) {
        try {
            // The raw text is logged before parsing, so malformed input still shows up in the log.
            // A JSONException from it yields null.
            Logger.log("Config All jsonStr:" + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            return parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return null;
    }

    public static AppConfig parse(JSONObject jsonObject) {
        AppConfig ret = null;
        try {
            ret = new AppConfig();
            // isShow, property, metaData, birthdayGift and config are required, because these
            // getters throw when a key is absent. The catch then drops the half-built object and
            // returns null.
            ret.isShow = jsonObject.getInt("isShow");
            ret.property = FloatProperty.parse(jsonObject.getJSONObject("property"));
            ret.metaData = MetaData.parse(jsonObject.getJSONObject("metaData"));
            ret.birthdayGift = jsonObject.getInt("birthdayGift");
            JSONArray array = jsonObject.getJSONArray("config");
            ret.configs = new ArrayList<Event>();
            // Each element goes through Event.parse(String). Elements that come back null are
            // skipped, so the list can be shorter than the array.
            for (int i = 0; i < array.length(); i++) {
                Event item = Event.parse(array.getString(i));
                if (item != null) {
                    ret.configs.add(item);
                }
            }
            // canHide is optional and keeps its default of 1 when absent.
            if (jsonObject.has("canHide")) {
                ret.canHide = jsonObject.getInt("canHide");
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBirthdayGift(int birthdayGift) {
        this.birthdayGift = birthdayGift;
    }

}
