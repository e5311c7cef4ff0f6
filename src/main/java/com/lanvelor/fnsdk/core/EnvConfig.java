package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

/** Config texts the SDK received at run time (the init config, ...), by key. */
public class EnvConfig {
    private static final Map<String, String> sConfig = new HashMap<String, String>();

    public static synchronized void setConfig(String key, String value) {
        sConfig.put(key, value);
    }

    public static synchronized String getConfig(String key) {
        return sConfig.get(key);
    }
}
