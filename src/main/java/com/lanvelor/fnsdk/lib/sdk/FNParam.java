package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parameters of the game API: string values, plus objects under their own keys.
 */
public class FNParam {
    private final Map<String, String> mStrMap = new HashMap<String, String>();
    private final Map<String, Object> mObjMap = new HashMap<String, Object>();

    public FNParam() {
    }

    /** Reads the top-level values of a JSON object as strings; invalid JSON gives empty params. */
    public FNParam(String json) {
        if (json == null || json.trim().length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                mStrMap.put(k, obj.optString(k));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        mStrMap.put(key, value);
    }

    public void putObj(String key, Object value) {
        mObjMap.put(key, value);
    }

    public String get(String key) {
        return mStrMap.get(key);
    }

    public String get(String key, String def) {
        String v = mStrMap.get(key);
        return v == null ? def : v;
    }

    public Object getObj(String key) {
        return mObjMap.get(key);
    }

    public Map<String, String> map() {
        return mStrMap;
    }

    public Map<String, Object> mapObj() {
        return mObjMap;
    }

    public String toJson() {
        return new JSONObject(mStrMap).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
