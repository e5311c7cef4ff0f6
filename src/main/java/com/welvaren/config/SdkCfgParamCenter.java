/*
 * Keeps a small static registry of SDK settings with defaults. setConfigParams can overwrite only
 * keys that are already registered. Typed getters read the values back and fall back to a neutral
 * value when the stored object has the wrong type. All state sits in one shared static map, so one
 * setConfigParams call changes what every later getter returns.
 */
package com.welvaren.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 定制SDK配置参数
 */
public class SdkCfgParamCenter {
    /**
     * 是否开启审核模式
     */
    public static final String IS_OPEN_EXAMINE_MODE = "isOpenExamineMode";
    /**
     * 域名类型
     */
    public static final String DOMAIN_TYPE = "domainType";
    /**
     * 域名
     */
    public static final String DOMAIN_NAME = "domainName";

    /***************  参数配置  ******************/
    private static HashMap<String, Object> paramsMap = new HashMap<>();
    static {
        paramsMap.put(IS_OPEN_EXAMINE_MODE, true);
        paramsMap.put(DOMAIN_TYPE, 1);
        paramsMap.put(DOMAIN_NAME, "");

    }

    public static boolean isOpenExamineMode() {
        return getBooleanParams(IS_OPEN_EXAMINE_MODE);
    }

    public static int getDomainType() {
        return getIntParams(DOMAIN_TYPE);
    }

    public static String getDomainName() {
        return getStringParams(DOMAIN_NAME);
    }

    /**
     * A null map is ignored. Unknown keys and null values are skipped, so no new key can be added
     * and no default can be cleared. For example, {"domainType": 2, "foo": 1} changes only
     * domainType.
     */
    public static void setConfigParams(Map<String, Object> params) {
        if (params == null) return;

        Set<Map.Entry<String, Object>> set = params.entrySet();

        // 只接受已登记的参数，且值不为空
        for (Map.Entry<String, Object> entry : set) {
            if (entry.getKey() != null && paramsMap.containsKey(entry.getKey())
                    && entry.getValue() != null) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String getStringParams(String key) {
        return (paramsMap.get(key) instanceof String) ? (String) paramsMap.get(key) : "";
    }

    private static int getIntParams(String key) {
        // setConfigParams stores any value type, so a wrong type such as the string "2" for
        // domainType yields 0 here instead of a ClassCastException.
        return (paramsMap.get(key) instanceof Integer) ? (int) paramsMap.get(key) : 0;
    }

    private static boolean getBooleanParams(String key) {
        return (paramsMap.get(key) instanceof Boolean) ? (boolean) paramsMap.get(key) : false;
    }

}
