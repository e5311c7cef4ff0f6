package com.lanvelor.fnsdk.core.entity;

import java.util.HashMap;
import java.util.Map;

/** What the game asks to buy, with extra values by key. */
public class SsjjFNProduct {
    public String productId = "";
    public String uid = "";
    public String productName = "";
    public String productDesc = "";
    public String price = "";
    public String productCount = "";
    public int rate;
    public String coinName = "";
    public String callbackInfo = "";
    public String serverId = "";
    public String roleName = "";
    public String roleId = "";
    public String level = "";

    private final Map<String, String> mExtra = new HashMap<String, String>();

    public void put(String key, String value) {
        mExtra.put(key, value);
    }

    public String get(String key) {
        return mExtra.get(key);
    }
}
