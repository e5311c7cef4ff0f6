/*
 * Parses a JSON string once and answers typed lookups through the BgpJson interface, using the
 * lenient opt getters of org.json. It offers the same lookups as BgpJsonImpl except for getArray.
 * If parsing fails, the object stays null and getters return -1, an empty string, false or a null
 * list.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpJsonIpm implements BgpJson {
    private JSONObject jsonObject;

    public BgpJsonIpm(String dataStr){
        try{
            jsonObject = new JSONObject(dataStr);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public int getInt(String key) {
        if(jsonObject != null){
            // optInt returns 0 for a missing or non-numeric key, so 0 means absent and -1 means
            // the document did not parse.
            return jsonObject.optInt(key);
        }
        return -1;
    }

    @Override
    public List<Object> getList(String key) {
        if(jsonObject != null){
            List<Object> list = new ArrayList<>();
            // A present key holding a non-array value, like a missing key, gives an empty list.
            JSONArray array = jsonObject.optJSONArray(key);
            if(array != null && array.length() > 0){
                for(int i = 0; i < array.length(); i++){
                    list.add(array.opt(i));
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public long getLong(String key) {
        if(jsonObject != null){
            return jsonObject.optLong(key);
        }
        return -1L;
    }

    @Override
    public String getString(String key) {
        if(jsonObject != null){
            // A missing key gives an empty string, and non-string values come back as their text.
            return jsonObject.optString(key);
        }
        return "";
    }

    @Override
    public boolean hasKey(String key) {
        if(jsonObject != null){
            return jsonObject.has(key);
        }
        return false;
    }
}
