/*
 * Holds request parameters as an insertion-ordered map of string keys to string values and can
 * render them as a flat JSON object. put and putAll drop empty keys and store null values as empty
 * strings, so the values added through them are never null. getValue returns an empty string for
 * anything missing.
 */
package com.welvaren.utils.http.client.model;

import com.welvaren.utils.Ut;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams2 {

    /**
     * A LinkedHashMap, so iteration and the JSON output follow the order the params were added in.
     */
    private Map<String, String> values = new LinkedHashMap<>();
    private Map<String, Object> extras = new LinkedHashMap<>();

    RequestParams2() {

    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getValue(String key) {
        if(values == null) {
            return "";
        }
        if(Ut.isStringEmpty(key)) {
            return "";
        }
        return values.get(key) != null ? values.get(key) : "";
    }

    public void put(String key, String value) {
        if(values == null) {
            return;
        }
        if(Ut.isStringEmpty(key)) {
            return;
        }
        value = value == null ? "" : value;
        values.put(key, value);
    }

    public void putAll(Map<String, String> params) {
        if(values == null) {
            return;
        }
        if(params == null) {
            return;
        }
        if(params.size() < 0) {
            return;
        }
        for (String key: params.keySet()) {
            if(Ut.isStringEmpty(key)) {
                continue;
            }
            String value = params.get(key) == null ? "" : params.get(key);
            values.put(key, value);
        }
    }

    /**
     * Every value is written as a JSON string, so {a=1, b=x"y} becomes {"a":"1","b":"x\"y"}, and
     * an empty map gives {}. The counter puts commas only between entries, never after the last.
     */
    public String toJson() {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        int size = values.size();
        int i = 0;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            jsonBuilder.append("\"").append(escapeJson(entry.getKey())).append("\":")
                    .append("\"").append(escapeJson(entry.getValue())).append("\"");
            if (i < size - 1) {
                jsonBuilder.append(",");
            }
            i++;
        }
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    /**
     * Backslash is escaped first so that the backslashes added for the other characters are not
     * doubled. Control characters other than those listed pass through unchanged.
     */
    private String escapeJson(String value) {
        if(value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\b", "\\b")
                .replace("\f", "\\f")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
