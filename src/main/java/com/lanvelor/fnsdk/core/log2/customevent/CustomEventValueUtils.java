/*
 * Builds the pipe-separated "key:value" strings used as event values. getElementValue forms one
 * pair, and getEventValue joins pieces with "|". The two add methods merge a new pair into
 * existing pieces: they split those pieces on "|", drop duplicates and remove any old pair with
 * the same key.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

import java.util.ArrayList;

public class CustomEventValueUtils {

    /**
     * 往已有的string中添加新的键值对，isAtFirst为true时加在开头
     */
    private static String joinElementValues(boolean isAtFirst, String key, String value, String... currStr) {
        // This lone pair is the result when currStr is null or empty, or when the merge below
        // throws.
        String addRes = CustomEventValueUtils.getElementValue(key, value);
        try {
            if (currStr != null && currStr.length > 0) {
                ArrayList<String> currAllStrList = new ArrayList<String>();
                for (String s : currStr) {
                    if (!TextUtils.isEmpty(s)) {
                        // An argument may itself hold several pipe-joined pairs. They are
                        // flattened so that duplicates across arguments collapse into one entry,
                        // keeping the order in which they were first seen.
                        if (s.contains("|")) {//|号分割
                            String[] splitStrList = s.split("\\|");
                            for (String scItem : splitStrList) {
                                if (!currAllStrList.contains(scItem)) {//避免重复
                                    currAllStrList.add(scItem);
                                }
                            }
                        } else {
                            if (!currAllStrList.contains(s)) {//避免重复
                                currAllStrList.add(s);
                            }
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                if (isAtFirst) {
                    sb.append(CustomEventValueUtils.getElementValue(key, value));
                    sb.append("|");
                }
                for (String itemStr : currAllStrList) {
                    // An existing pair with the same key is dropped, so the new pair replaces it.
                    // Example: key "a", value "2" and currStr "a:1|b:3" give "b:3|a:2" when added
                    // at the end, or "a:2|b:3" when added at the start.
                    if (!TextUtils.isEmpty(itemStr) && !itemStr.startsWith(key + ":")) {
                        sb.append(itemStr);
                        sb.append("|");
                    }
                }
                if (!isAtFirst) {
                    sb.append(CustomEventValueUtils.getElementValue(key, value));
                    sb.append("|");
                }
                String valueStr = sb.toString();
                // Removes the single trailing separator that the appends above leave behind.
                if (valueStr.endsWith("|")) {
                    valueStr = valueStr.substring(0, valueStr.length() - 1);
                }
                addRes = valueStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addRes;
    }

    /**
     * 往已有的string中添加新的键值对
     */
    public static String addElementValueToEnd(String key, String value, String... currStr) {
        return joinElementValues(false, key, value, currStr);
    }

    /**
     * 往已有的string中开头添加新的键值对
     */
    public static String addElementValueToStart(String key, String value, String... currStr) {
        return joinElementValues(true, key, value, currStr);
    }

    /**
     * 获取键值对
     */
    public static String getElementValue(String key, String value) {
        // An empty key yields an empty string rather than a pair. A null or empty value yields
        // "key:" with nothing after the colon.
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            return key + ":" + (TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * |号分割组装value字段
     */
    public static String getEventValue(String... currStr) {
        String valueStr = "";
        try {
            if (currStr != null && currStr.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String itemStr : currStr) {
                    // Null and empty pieces are skipped, so getEventValue("a:1", null, "", "b:2")
                    // gives "a:1|b:2". With no non-empty pieces, the result is "".
                    if (!TextUtils.isEmpty(itemStr)) {
                        sb.append(itemStr);
                        sb.append("|");
                    }
                }
                valueStr = sb.toString();
                if (valueStr.endsWith("|")) {
                    valueStr = valueStr.substring(0, valueStr.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueStr;
    }
}
