/*
 * Holds request parameters in two insertion-ordered maps, one of strings and one of arbitrary
 * objects, which are separate namespaces, so one key can hold a value in each. The typed getters
 * pick the map: getStringParam reads strings, while getIntParam and getBooleanParam read objects
 * and fall back to -1 or false. Copies made by the copy constructor, clone and copyFrom duplicate
 * map entries but share the object values. toString dumps both maps, plus public fields when
 * called on a subclass.
 */
package com.welvaren.net;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjHaiWaiParams implements Serializable{

    /**
     * LinkedHashMap keeps the order of first insertion, so keys() and toString list entries in add
     * order; re-adding a key changes its value but not its position.
     */
    private final Map<String, String> strParams;
    private final Map<String, Object> objParams;

    public SsjjHaiWaiParams() {
        strParams = new LinkedHashMap<String, String>();
        objParams = new LinkedHashMap<String, Object>();
    }

    public SsjjHaiWaiParams(SsjjHaiWaiParams params) {
        strParams = new LinkedHashMap<String, String>();
        strParams.putAll(params.strParams);

        objParams = new LinkedHashMap<String, Object>();
        objParams.putAll(params.objParams);
    }

    /**
     * Entries go into the returned new instance; bad JSON is only logged, leaving the keys read
     * before the error.
     */
    public SsjjHaiWaiParams parse(String str){
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                // Every value lands in the string map via getString, so {"level":3} gives
                // get("level") = "3" but getIntParam("level") = -1.
                params.add(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void clear() {
        strParams.clear();
        objParams.clear();
    }

    public void add(String key, String value) {
        strParams.put(key, value);
    }

    public void addObj(String key, Object val){
        objParams.put(key, val);
    }

    public String get(String key) {
        return strParams.get(key);
    }

    public Object getObj(String key){
        return objParams.get(key);
    }

    public String getStringParam(String param) {
        String ret = "";
        if (!TextUtils.isEmpty(param)) {
            String v = get(param);
            if (v != null) {
                ret = v;
            }
        }
        return ret;
    }

    /**
     * Returns -1 for an empty key, a missing key or any value that is not an Integer, so a stored
     * Long or the string "5" also yields -1.
     */
    public int getIntParam(String param) {
        int ret = -1;
        if (!TextUtils.isEmpty(param)) {
            Object v = getObj(param);
            if (v instanceof Integer) {
                ret = (Integer) v;
            }
        }
        return ret;
    }

    /**
     * False is both the default and a possible stored value; the two cannot be told apart here.
     */
    public boolean getBooleanParam(String param) {
        boolean ret = false;
        if (!TextUtils.isEmpty(param)) {
            Object v = getObj(param);
            if (v instanceof Boolean) {
                ret = (Boolean) v;
            }
        }
        return ret;
    }

    public List<String> keys() {
        List<String> ks = new ArrayList<String>();
        ks.addAll(strParams.keySet());
        return ks;
    }

    public List<String> objKeys() {
        List<String> ks = new ArrayList<String>();
        ks.addAll(objParams.keySet());
        return ks;
    }

    /**
     * Always builds a plain SsjjHaiWaiParams, even when called on a subclass, so only the two maps
     * are carried over and subclass fields are not.
     */
    @Override
    public SsjjHaiWaiParams clone() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.copyFrom(this);
        return params;
    }

    /**
     * Merges rather than replaces: keys from src overwrite equal keys here, and other existing
     * keys stay.
     */
    protected void copyFrom(SsjjHaiWaiParams src) {
        strParams.putAll(src.strParams);
        objParams.putAll(src.objParams);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(1024);
        sb.append("=== ").append(getClass().getSimpleName()).append(" ===");

        final Class clazz = getClass();
        if (clazz != SsjjHaiWaiParams.class) {
            sb.append("\n").append(fieldsToString());
        }

        if (strParams.size() > 0) {
            sb.append("\n").append(mapToString(strParams));
        }
        if (objParams.size() > 0) {
            sb.append("\n").append(mapToString(objParams));
        }
        return sb.toString();
    }

    /**
     * Returns the map held by this object, so changes made through it change these parameters.
     */
    public Map<String, String> toStrMap() {
        return strParams;
    }

    public Map<String, Object> toObjMap() {
        return objParams;
    }

    private String fieldsToString() {
        StringBuilder sb = new StringBuilder(1024);

        Field[] fields = getClass().getFields();
        if (fields != null) {
            for (Field f : fields) {
                String value = null;
                try {
                    // String concatenation turns a null field into "null", so value stays null
                    // only when the read throws, and such fields are skipped.
                    value = "" + f.get(this);
                } catch (Exception e) {/*no op*/}

                if (value != null) {
                    sb.append(f.getName()).append(" = ").append(value).append("\n");
                }
            }
        }
        return sb.toString();
    }

    private String mapToString(Map<String, ?>val) {
        if (val == null) return "null";
        if (val.size() == 0) return "[]";

        StringBuilder sb = new StringBuilder(1024);
        for (String key : val.keySet()) {
            sb.append(key).append(" = ").append("" + val.get(key)).append("\n");
        }
        return sb.toString();
    }
}
