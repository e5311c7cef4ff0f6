/*
 * Loads the "event_config" asset, a JSON array of typed config objects, into a static map keyed by
 * each object's "type" and hands the parsed entries out. parseConfig must run before
 * getAdjustInfo, which returns null until then or when there is no "adjust" entry.
 */
package com.welvaren.net.info;

import android.content.Context;

import com.welvaren.net.common.SdkLog;
import com.welvaren.net.common.StringUtil2;
import com.welvaren.net.common.asset.AssetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方配置管理
 */

public class ThirdConfigManager {

    //基本配置
    private static Map<String, SdkInfo> configs;

    /**
     * 解析配置
     */
    public static void parseConfig(Context context) {
        String assetText = AssetUtil.readAssetText(context, "event_config");
        // The map is replaced even when the asset cannot be read, so a failed reload clears
        // earlier configs.
        configs = new HashMap<>();
        if (assetText != null) {
            try {
                JSONArray jsonArray = new JSONArray(assetText);
                //每类配置一个
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String type = jsonObject.optString("type");
                    // createInfo returns null for any type other than "adjust". The next parse
                    // call then throws, and the catch below ends the loop, keeping the entries
                    // read so far.
                    SdkInfo sdkInfo = createInfo(type);
                    sdkInfo.parse(jsonObject);
                    configs.put(type, sdkInfo);
                }
            } catch (Exception e) {
                SdkLog.logError("读取不到assert文件");
                e.printStackTrace();
            }
        }
    }

    private static SdkInfo createInfo(String type) {
        if (StringUtil2.isValid(type)) {
            switch (type) {
                case "adjust":
                    return new AdjustInfo();
            }
        }
        return null;
    }

    /**
     * 取配置
     */
    public static AdjustInfo getAdjustInfo() {
        return configs != null ? (AdjustInfo) configs.get("adjust") : null;
    }

}
