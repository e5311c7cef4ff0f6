/*
 * Wraps an org.json array for the IBgpJson interfaces, treating a null array as one of length 0
 * that gives an empty list.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpJsonArrayImpl implements IBgpJsonArray {
    private JSONArray jsonArray;

    public BgpJsonArrayImpl(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public IBgpJson getJsonObject(int index) {
        // A negative index passes this check, but optJSONObject returns null for it. As a result,
        // out-of-range and non-object elements both give null. A match is re-parsed from its text,
        // so the returned wrapper is a separate copy.
        if (jsonArray != null && jsonArray.length() > index) {
            JSONObject obj = jsonArray.optJSONObject(index);
            if (obj != null) {
                return new BgpJsonImpl(obj.toString());
            }
        }
        return null;
    }

    @Override
    public int length() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // opt keeps raw element types, so nested objects and arrays stay JSONObject and
                // JSONArray instances.
                list.add(jsonArray.opt(i));
            }
        }
        return list;
    }
}
