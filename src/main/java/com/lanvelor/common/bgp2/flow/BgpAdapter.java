/*
 * Declares the platform services the request flow calls through one object. These are delayed and
 * background callbacks, clock readings in milliseconds and seconds, and two separate string
 * key-value stores (a local cache and preferences). It also covers MD5 hashing, host extraction,
 * HTTP DNS lookup answered through a callback, identity and signing values, and conversion between
 * flat string maps and JSON text.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.Map;

public interface BgpAdapter {
   interface DelayBack {
        void onBack();
    }

    interface AsyncOperation {
        void onAsyncBack();
    }

    interface HttpDnsBack {
        void onHttpDnsBack(String host, String ip);
    }

    void deleteCacheHost(String url);

    void execDelay(DelayBack back, long delay);

    void executeAsyncTask(AsyncOperation operation);

    //扩展渠道信息对应字段信息
    String getChannelField(String field);

    long getCurTimeMS();

    long getCurTimeS();

    //扩展fnInfo 信息
    //return FNInfo.getValue(key)
    String getFnInfoValue(String key);

    //读取bgp 内部自己的本地缓存信息
    String getFromLocal(String key);

    String getFromSp(String key);

    String md5(String str);

    String getHost(String url);

    void getHttpdnsIpByHost(String host, HttpDnsBack back);

    //return SsjjFNLogManager.getInstance().getServerId()
    String getSerId();

    String getSignKey();

    //return SsjjFNLogManager.getInstance().getUid()
    String getUid();

    //check network connect
    boolean hasNet();

    //需要输出log日志
    boolean isNeedLog();

    Map<String, String> jsonStrToMap(String jsonStr);

    String mapToJsonStr(Map<String, String> map);

    //存储信息到本地缓存
    void saveToLocal(String key, String data);

    void saveToSp(String key, String data);
}
