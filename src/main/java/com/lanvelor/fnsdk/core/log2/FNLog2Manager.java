package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.HashMap;
import java.util.Map;

/**
 * Event log: each event goes to the log service with the environment (ChannelEnv) and the extra
 * values set with putExtData.
 */
public class FNLog2Manager {
    private static final FNLog2Manager sInstance = new FNLog2Manager();
    private final Map<String, String> mExtData = new HashMap<String, String>();
    private Context mContext;

    public static FNLog2Manager getInstance() {
        return sInstance;
    }

    public void initStart(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public boolean isEnableLog2() {
        return mContext != null;
    }

    public synchronized void putExtData(String key, String value) {
        if (key != null) {
            mExtData.put(key, value == null ? "" : value);
        }
    }

    public synchronized String getExtData(String key) {
        return mExtData.get(key);
    }

    public void logCustomEvent(String event, SsjjFNParams params) {
        logCustomEvent(event, params, null);
    }

    public void logCustomEventAdv(String event, SsjjFNParams params) {
        logCustomEvent(event, params, null);
    }

    public void logGameEvent(String eventName, String eventValue) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("event", "game");
        params.put("eventname", eventName);
        params.put("eventvalue", eventValue);
        logCustomEvent("game", params, null);
    }

    public void logCustomEvent(String event, SsjjFNParams params, final FNIHttpListener listener) {
        FNHttp http = FNHttp.create().url(SsjjFNLang.URL_LOG).method("POST")
                .addParam("event", event)
                .addParam("fngid", ChannelEnv.fngid)
                .addParam("fnpid", ChannelEnv.fnpid)
                .addParam("did", TextUtils.isEmpty(ChannelEnv.deviceId) ? ChannelEnv.initDeviceId : ChannelEnv.deviceId)
                .addParam("rid", ChannelEnv.rid)
                .addParam("pkg", ChannelEnv.pkg)
                .addParam("appVer", ChannelEnv.appVer)
                .addParam("osVer", ChannelEnv.osVer)
                .addParam("ts", "" + System.currentTimeMillis());
        synchronized (this) {
            for (Map.Entry<String, String> e : mExtData.entrySet()) {
                http.addParam(e.getKey(), e.getValue());
            }
        }
        http.addParam(params);
        LogUtil.i("log2 event: " + event + " " + params);
        http.onResponse(new FNHttpOnResponseListener() {
            @Override
            public void onResponse(FNHttpResponse response) {
                if (listener == null) {
                    return;
                }
                if (response.isSucc()) {
                    listener.reqOnSuccess(response);
                } else if (response.code < 0) {
                    listener.reqOnException(response, response.msg);
                } else {
                    listener.reqOnFailed(response, response.msg);
                }
            }
        }).exec(mContext);
    }
}
