package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;

/**
 * The platform settings by name: static fields of the config class the adapter names.
 */
public class FNPlatInternalMgr {
    private static Class<?> sConfigClass;

    public static void initFNPlatInternalMgr(String configClassName) {
        try {
            sConfigClass = Class.forName(configClassName);
        } catch (ClassNotFoundException e) {
            LogUtil.e("config class absent: " + configClassName);
            sConfigClass = null;
        }
    }

    private static Object value(String name) {
        if (sConfigClass == null || name == null) {
            return null;
        }
        try {
            Field f = sConfigClass.getField(name);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringFnConfig(String name) {
        Object v = value(name);
        return v == null ? "" : v.toString();
    }

    public static boolean getBooleanFnConfig(String name, boolean def) {
        Object v = value(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : Boolean.parseBoolean(v.toString());
    }

    public static int getIntFnConfig(String name) {
        Object v = value(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
