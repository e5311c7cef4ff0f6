/*
 * Parses a JSON string once in the constructor and answers typed lookups with the lenient opt
 * getters of org.json. When parsing fails, the object stays null and every getter falls back to a
 * fixed value. Numbers give -1, strings give an empty string, hasKey gives false, and lists and
 * arrays give null.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpJsonImpl implements IBgpJson {
    private JSONObject jsonObject;

    public BgpJsonImpl(String dataStr){
        try{
            jsonObject = new JSONObject(dataStr);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public IBgpJsonArray getArray(String key) {
        if(jsonObject != null){
            // A key that is missing or not an array gives null, the same as an unparsed document.
            JSONArray jsonArray = jsonObject.optJSONArray(key);

            if(jsonArray != null){
                return new BgpJsonArrayImpl(jsonArray);
            }
        }
        return null;
    }

    @Override
    public int getInt(String key) {
        if(jsonObject != null){
            // optInt gives 0 for a missing or non-numeric key and converts numeric text such as
            // "12" to 12, so 0 means absent while -1 means unparsed.
            return jsonObject.optInt(key);
        }
        return -1;
    }

    @Override
    public List<Object> getList(String key) {
        if(jsonObject != null){
            List<Object> list = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray(key);
            // A missing or non-array key yields an empty list, not null; null is reserved for an
            // unparsed document.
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
            // A missing key gives an empty string, and numbers or booleans come back as their
            // text.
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
