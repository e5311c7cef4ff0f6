/*
 * Records which host a main host was redirected to and when, with a lifetime in seconds that
 * defaults to 7200, which is 2 hours. The record round-trips through a string map under the FN_
 * keys for storage, and isValid decides whether the saved choice may still be used.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

public class CacheHostEntry {
    //主域名
    String mainHost = "";
    //上报被调度的域名
    String cacheHost = "";
    //调度时间
    long firstSaveDate = -1;

    //有限期 秒
    long invalidTime = 2 * 60 * 60;

    public static final String FN_SAVE_DATA = "fn_save_data";
    public static final String FN_CACHE_HOST = "fn_cache_host";
    public static final String FN_MAIN_HOST = "fn_main_host";

    public static final String FN_SAVE_TIME_OUT = "fn_save_time_out";

    public boolean isValid(long curTime) {
        // curTime must use the same unit as firstSaveDate. With seconds, a save at 1000 with
        // lifetime 7200 stays valid through 8200 inclusive. An entry never saved (-1) or saved at
        // 0 is never valid.
        return firstSaveDate > 0 && firstSaveDate + invalidTime >= curTime;
    }

    public CacheHostEntry mapToCacheHost(Map<String, String> map) {
        if (map != null) {
            mainHost = map.get(FN_MAIN_HOST);
            cacheHost = map.get(FN_CACHE_HOST);
            // Long.parseLong throws NumberFormatException if either time key is missing or not
            // numeric, after the host fields have already been overwritten. A null map leaves the
            // entry unchanged.
            firstSaveDate = Long.parseLong(map.get(FN_SAVE_DATA));
            invalidTime = Long.parseLong(map.get(FN_SAVE_TIME_OUT));
        }
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> cacheMap = new HashMap<>();
        cacheMap.put(FN_MAIN_HOST, mainHost);
        cacheMap.put(FN_CACHE_HOST, cacheHost);
        // Times are stored as decimal strings so that mapToCacheHost can parse them back.
        cacheMap.put(FN_SAVE_DATA, firstSaveDate + "");
        cacheMap.put(FN_SAVE_TIME_OUT, invalidTime + "");
        return cacheMap;
    }

    @Override
    public String toString() {
        return "CacheHostEntry{" +
                "mainHost='" + mainHost + '\'' +
                ", cacheValidHost='" + cacheHost + '\'' +
                ", firstSaveDate=" + firstSaveDate +
                ", invalidTime=" + invalidTime +
                '}';
    }
}
