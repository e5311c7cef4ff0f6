/*
 * Key-value container passed to and from third-party SDK strategies. It holds two
 * insertion-ordered maps, one for string values and one for arbitrary objects such as listeners.
 * Static transform methods copy both maps to and from SsjjFNParams and FNParam. The copies are
 * shallow, so the object values are shared. transformFromFNParams also swaps an SsjjFNListener
 * under CONSUME_LISTENER for a TransformCallback, so strategies can call it as an
 * FNThirdSdkCallback.
 */
package com.lanvelor.common.thrid_sdk_factory;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNThirdSdkParams implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, so keys(), objKeys() and toString list entries in the
     * order they were first added.
     */
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, Object> objectParams = new LinkedHashMap<>();

    public FNThirdSdkParams() {}

    /**
     * Copy constructor; a null argument gives an empty object. Only the maps are copied, not the
     * values they hold.
     */
    public FNThirdSdkParams(FNThirdSdkParams params) {
        if (params != null) {
            this.stringParams.putAll(params.stringParams);
            this.objectParams.putAll(params.objectParams);
        }
    }

    public static SsjjFNParams transformFromParams(FNThirdSdkParams params) {
        SsjjFNParams ssjjParams = new SsjjFNParams();
        if (params != null) {
            ssjjParams.map().putAll(params.stringParams);
            ssjjParams.mapObj().putAll(params.objectParams);
        }
        return ssjjParams;
    }

    public static FNThirdSdkParams transformFromFNParams(FNParam fnParams) {
        FNThirdSdkParams ssjjParams = new FNThirdSdkParams();
        if (fnParams == null) return ssjjParams;
        // This replaces the listener inside the caller's fnParams as well, so the FNParam passed
        // in is changed. When the callback fires, TransformCallback converts its data back into
        // SsjjFNParams for the listener.
        Object obj = fnParams.getObj(FNThirdSdkCode.CONSUME_LISTENER);
        if (obj instanceof SsjjFNListener) {
            SsjjFNListener fnListener = (SsjjFNListener) obj;
            fnParams.putObj(FNThirdSdkCode.CONSUME_LISTENER, new TransformCallback(fnListener));
        }
        ssjjParams.stringParams.putAll(fnParams.map());
        ssjjParams.objectParams.putAll(fnParams.mapObj());
        return ssjjParams;
    }

    public static FNParam transformToFNParams(FNThirdSdkParams ssjjParams) {
        FNParam fnParams = new FNParam();
        if (ssjjParams != null) {
            fnParams.map().putAll(ssjjParams.stringParams);
            fnParams.mapObj().putAll(ssjjParams.objectParams);
        }
        return fnParams;
    }

    /**
     * 解析
     */
    public FNThirdSdkParams parse(String json) {
        // Builds and returns a new object and leaves this one untouched. Input that isn't valid
        // JSON is printed and gives an empty result.
        FNThirdSdkParams params = new FNThirdSdkParams();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> iter = object.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                params.add(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void clear() {
        stringParams.clear();
        objectParams.clear();
    }

    /**
     * Adding an existing key replaces its value but keeps the key in its original position.
     */
    public void add(String key, String value) {
        stringParams.put(key, value);
    }

    public void addObj(String key, Object value) {
        objectParams.put(key, value);
    }


    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public String get(String key) {
        return stringParams.get(key);
    }


    public Object getObj(String key) {
        return objectParams.get(key);
    }

    /**
     * Returns a fresh list, so changing it does not change these params.
     */
    public List<String> keys() {
        List<String> keyList = new ArrayList<>();
        keyList.addAll(stringParams.keySet());
        return keyList;
    }

    public List<String> objKeys() {
        List<String> keyList = new ArrayList<>();
        keyList.addAll(objectParams.keySet());
        return keyList;
    }

    @Override
    public FNThirdSdkParams clone() {
        // Same shallow copy as the copy constructor. The result is always a plain
        // FNThirdSdkParams, even when called on a subclass, so subclass fields are not carried
        // over.
        FNThirdSdkParams newOne = new FNThirdSdkParams();
        newOne.cloneMapFrom(this);
        return newOne;
    }

    protected void cloneMapFrom(FNThirdSdkParams other) {
        this.stringParams.putAll(other.stringParams);
        this.objectParams.putAll(other.objectParams);
    }

    @Override
    public String toString() {
        // Writes a header line, then public fields for subclasses, then the string entries and the
        // object entries as "key = value" lines. Empty maps are left out.
        StringBuilder sb = new StringBuilder(1024);
        sb.append("=== ").append(this.getClass().getSimpleName()).append(" ===");

        if (this.getClass() != FNThirdSdkParams.class) {
            sb.append("\n").append(describeFields());
        }

        if (stringParams.size() > 0) {
            sb.append("\n").append(describeMap(stringParams));
        }

        if (objectParams.size() > 0) {
            sb.append("\n").append(describeMap(objectParams));
        }

        return sb.toString();
    }

    /**
     * 返回底层Map<String, String>
     */
    public Map<String, String> toStrMap() {
        // Returns the live map, not a copy: changes made through it change this object.
        return stringParams;
    }

    /**
     * 返回底层Map<String, Object>
     */
    public Map<String, Object> toObjMap() {
        return objectParams;
    }

    private String describeFields() {
        StringBuilder sb = new StringBuilder(1024);
        // getFields returns only public fields, including inherited ones.
        Field[] fields = this.getClass().getFields();
        if (fields != null) {
            for (Field f : fields) {
                String value = null;
                try {
                    // Appending "" turns a null field value into the text "null". So value stays
                    // null only when reading the field threw, and that field is skipped.
                    value = f.get(this) + "";
                } catch (Exception e) {
                }
                if (value != null) {
                    sb.append(f.getName()).append(" = ").append(value).append("\n");
                }
            }
        }
        return sb.toString();
    }

    private String describeMap(Map<String, ?> map) {
        if (map == null) return "null";
        if (map.size() == 0) return "[]";
        StringBuilder sb = new StringBuilder(1024);
        for (String key : map.keySet()) {
            sb.append(key).append(" = ").append(map.get(key) + "").append("\n");
        }
        return sb.toString();
    }

    /**
     * Adapts an SsjjFNListener to FNThirdSdkCallback. The code and message pass through unchanged,
     * and the data is copied into a new SsjjFNParams. With a null listener, the callback does
     * nothing.
     */
    public static class TransformCallback implements FNThirdSdkCallback {
        SsjjFNListener fnListener;

        public TransformCallback(SsjjFNListener listener) {
            this.fnListener = listener;
        }

        @Override
        public void onCallback(int code, String msg, FNThirdSdkParams data) {
            if (fnListener != null) {
                fnListener.onCallback(code, msg, FNThirdSdkParams.transformFromParams(data));
            }
        }
    }

}
