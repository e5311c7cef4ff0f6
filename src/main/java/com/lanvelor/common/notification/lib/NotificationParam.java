package com.lanvelor.common.notification.lib;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value pairs handed between the notification library and its callers; typed reads
 * fall back to the default when a value is absent or unreadable.
 */
public class NotificationParam {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String get(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    public int get(String key, int def) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Integer get(String key, Integer def) {
        return get(key, def.intValue());
    }

    public boolean get(String key, boolean def) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
