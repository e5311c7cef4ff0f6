package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were added; a key added again replaces its value in place.
 */
public class SsjjFNParameters {
    private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        if (key != null) {
            mValues.put(key, value == null ? "" : value);
        }
    }

    public void add(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                add(e.getKey(), e.getValue());
            }
        }
    }

    public void add(SsjjFNParams params) {
        if (params != null) {
            add(params.map());
        }
    }

    public Map<String, String> values() {
        return mValues;
    }
}
