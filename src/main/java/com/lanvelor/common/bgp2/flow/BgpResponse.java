/*
 * Result of one request: payload, HTTP status, time, exception, state and messages, plus a
 * free-form map for extra data. toMap and toString flatten the main fields to text.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

public class BgpResponse {
    public String data;
    public int httpCode;
    public long time;
    //异常信息
    public Throwable exception;
    public int state; //1成功 -1失败，-2取消
    public String msg;  //自定义的相关错误信息

    public String requestUrl;

    public String rawUrl;
    public String errCode;

    Map<String, Object> extData = new HashMap<>();

    public Object getExtData(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        if (extData != null && extData.containsKey(key)) {
            return extData.get(key);
        }

        return null;
    }

    public void setExtData(String key, Object obj) {
        if (extData != null) {
            extData.put(key, obj);
        }
    }

    /**
     * state, errCode and extData are left out, and null msg, data or URL fields become null values
     * in the map.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("time", time + "");
        map.put("httpCode", httpCode + "");
        map.put("msg", msg);
        map.put("data", data);
        // The exception is reduced to its message, which may itself be null.
        map.put("exception", exception == null ? "" : exception.getMessage());
        map.put("requestUrl", requestUrl);
        map.put("rawUrl", rawUrl);

        return map;
    }

    @Override
    public String toString() {
        return "httpCode:" + httpCode + "\ntime:" + time + "\n data:" + data + "\nexception:" + (exception == null ? "" : exception.getMessage()) + "\nrequestUrl:" + requestUrl + "\nrawUrl:" + rawUrl+"\nmsg:"+msg;
    }

}
