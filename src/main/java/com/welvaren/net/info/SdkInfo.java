/*
 * Holds a name-to-id map built from the "sdk" array of a JSON config object, where each element is
 * read through EventInfo into an eventName and eventId pair. AdjustInfo builds on this through
 * super.parse.
 */
package com.welvaren.net.info;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {

    public Map<String, String> map;

    public void parse(JSONObject jsonObject) {

        if (jsonObject != null) {
            // Each non-null parse replaces the map with a fresh one; with null input the previous
            // map, or null, is kept.
            map = new HashMap<>();
            try {

                JSONArray jsonArray = jsonObject.optJSONArray("sdk");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        EventInfo eventInfo = new EventInfo();
                        eventInfo.parse2(json);
                        // Duplicate event names keep the last id, and elements lacking a key
                        // contribute the empty string, since optString returns "" for absent keys.
                        map.put(eventInfo.eventName, eventInfo.eventId);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static class EventInfo {

        public String eventName;

        public String eventId;

        public EventInfo parse2(JSONObject jsonObject) {
            if (jsonObject != null) {
                eventName = jsonObject.optString("eventName");
                eventId = jsonObject.optString("eventId");
            }
            return this;
        }
    }
}
