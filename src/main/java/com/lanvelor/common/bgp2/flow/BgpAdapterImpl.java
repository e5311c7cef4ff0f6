/*
 * Implements the adapter on Android. Delays run on a new Timer thread, async work goes to the
 * shared executor, and HTTP DNS lookups go to the BgpHttpdns singleton. Local data goes through
 * the cache manager, while the preference methods use one private SharedPreferences file. Values
 * owned by the host SDK (channel fields, FN info, server id, uid) are read by reflection, and each
 * of those returns an empty string when the class or member is absent or the call throws. The
 * constructor's context is kept for preferences, connectivity and DNS calls.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.common.bgp2.cache.CacheManager;
import com.lanvelor.common.bgp2.httpdns.BgpHttpdns;
import com.lanvelor.common.bgp2.thread.ExecutorManager;
import com.lanvelor.common.bgp2.utils.Md5Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BgpAdapterImpl implements BgpAdapter {
    protected Context context;
    private boolean needLog;

    /**
     * Both preference methods open this one file, so keys written by saveToSp are the ones
     * getFromSp reads, across all instances.
     */
    String prefFileName = "ssjj_bgp_prefer_file";

    public BgpAdapterImpl(Context context,boolean needLog){
        this.context = context;
        this.needLog = needLog;
    }

    @Override
    public void deleteCacheHost(String url) {
        CacheManager.getInstance().deleteCacheHost(url);
    }

    @Override
    public void execDelay(final DelayBack back, long delayTime) {
        // Each call creates its own Timer, whose thread runs the callback once after delayTime
        // milliseconds; a null back makes the task do nothing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (back != null) {
                    back.onBack();
                }
            }
        }, delayTime);
    }

    @Override
    public void executeAsyncTask(final AsyncOperation operation) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (operation != null) {
                    operation.onAsyncBack();
                }
            }
        };
        // The null check inside the Runnable runs on the executor's thread, so a null operation is
        // submitted but does nothing.
        ExecutorManager.getInstance().executeAsyncTask(runnable);
    }

    @Override
    public String getChannelField(String key) {
        try{
            // Reads a public static field named by key; a missing class or field, a non-static
            // field or a non-String value all land in the catch and give an empty string.
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
            Field field = clazz.getField(key);

            return (String) field.get(null);
        }catch (Throwable e){
        }
        return "";
    }

    @Override
    public long getCurTimeMS() {
        return System.currentTimeMillis();
    }

    @Override
    public long getCurTimeS() {
        // Integer division truncates, e.g. 12999 ms gives 12 s.
        return System.currentTimeMillis()/1000;
    }

    @Override
    public String getFnInfoValue(String key) {
        String output = "";
        try {
            Class<?> fnInfo = Class.forName("com.lanvelor.fnsdk.core.FNInfo");
            // getValue is static, so it is invoked with a null receiver and the key as its only
            // argument.
            Method getValue = fnInfo.getMethod("getValue", String.class);
            output = (String) getValue.invoke(null, key);
        }catch (Throwable e){
        }
        return output;
    }

    @Override
    public String getFromLocal(String key) {
        return CacheManager.getInstance().get(key);
    }

    @Override
    public String getFromSp(String key) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // A missing key returns an empty string rather than null, so an unset key looks the same
        // as one saved as empty.
        return pref.getString(key,"");
    }

    @Override
    public String getHost(String url) {
        String host = "";
        try {
            // getHost returns null when the string has no authority part, so null can come back;
            // the empty default survives only when parse throws, as on a null url.
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return host;
    }

    @Override
    public void getHttpdnsIpByHost(String host,final HttpDnsBack back) {
        BgpHttpdns.getInstance().getHttpdnsIpByHost(context, host, back);
    }

    @Override
    public String getSerId() {
        String output = "";
        try {
            // Two steps: the static getInstance supplies the log manager singleton, then
            // getServerId is called on that instance.
            Class<?> fnLog = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method getInstance = fnLog.getMethod("getInstance");
            Object fnLogManager = getInstance.invoke(null);
            Method getServerId = fnLog.getMethod("getServerId");
            output = (String) getServerId.invoke(fnLogManager);
        }catch (Throwable e){
        }
        return output;
    }

    @Override
    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    @Override
    public String getUid() {
        String output = "";
        try {
            // Same two-step reflection as getSerId, ending in getUid on the singleton.
            Class<?> fnLog = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method getInstance = fnLog.getMethod("getInstance");
            Object fnLogManager = getInstance.invoke(null);
            Method getUid = fnLog.getMethod("getUid");
            output = (String) getUid.invoke(fnLogManager);
        }catch (Throwable e){
        }
        return output;
    }

    @Override
    public boolean hasNet() {
        if(context != null){
            try{
                // With a context, the answer is whether the active network is connected or
                // connecting, and false if the lookup throws.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnectedOrConnecting();
            }catch (Throwable e){}
            return false;
        }

        // With no context there is nothing to ask, so a network is assumed present.
        return true;
    }

    @Override
    public boolean isNeedLog() {
        return needLog;
    }

    @Override
    public Map<String, String> jsonStrToMap(String jsonStr) {
        try {
            // Null or empty input skips parsing and returns null, as malformed JSON does, never an
            // empty map.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject dataObj = new JSONObject(jsonStr);

                Iterator<String> it = dataObj.keys();

                Map<String, String> allParams = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    // Only top-level keys are copied, and getString turns non-string values into
                    // text, e.g. {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
                    String value = dataObj.getString(key);
                    allParams.put(key, value);
                }

                return allParams;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public String mapToJsonStr(Map<String, String> map) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null map yields "{}"; org.json drops an entry whose value is null, and a null key
            // throws, which returns "".
            if (map != null) {
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> obj = iterator.next();
                    jsonObject.put(obj.getKey(), obj.getValue());
                }
            }
            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Override
    public String md5(String str) {
        return Md5Utils.md5(str);
    }

    @Override
    public void saveToLocal(String key, String data) {
        CacheManager.getInstance().update(key,data);
    }

    @Override
    public void saveToSp(String key, String data) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getFromSp sees the new value.
        pref.edit().putString(key,data).apply();
    }

}
