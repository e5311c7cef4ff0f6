package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Key/value parameters passed between the game, the SDK and its adapters: string values in one map,
 * any other object in a second one.
 */
public class SsjjFNParams {

    private final Map<String, String> mStrMap = new HashMap<String, String>();
    private final Map<String, Object> mObjMap = new HashMap<String, Object>();

    public SsjjFNParams() {
    }

    public String put(String key, String value) {
        return mStrMap.put(key, value);
    }

    public void add(String key, String value) {
        mStrMap.put(key, value);
    }

    public Object putObj(String key, Object value) {
        return mObjMap.put(key, value);
    }

    public String get(String key) {
        return mStrMap.get(key);
    }

    public String get(String key, String def) {
        String v = mStrMap.get(key);
        return v == null ? def : v;
    }

    public int get(String key, int def) {
        Object v = value(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    public Integer get(String key, Integer def) {
        return get(key, def == null ? 0 : def.intValue());
    }

    public boolean get(String key, boolean def) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : "true".equalsIgnoreCase(v.toString().trim());
    }

    public Boolean get(String key, Boolean def) {
        return get(key, def != null && def.booleanValue());
    }

    private Object value(String key) {
        String s = mStrMap.get(key);
        return s != null ? s : mObjMap.get(key);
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

    /** The string values as one JSON object. */
    public String toJson() {
        return new JSONObject(mStrMap).toString();
    }

    /** Adds every top-level value of a JSON object as a string. */
    public void fromJson(String json) {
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
            LogUtil.e("SsjjFNParams fromJson: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "SsjjFNParams" + mStrMap + (mObjMap.isEmpty() ? "" : " " + mObjMap.keySet());
    }
}
