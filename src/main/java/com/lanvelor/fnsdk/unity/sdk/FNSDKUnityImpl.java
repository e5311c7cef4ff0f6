package com.lanvelor.fnsdk.unity.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game API for a script engine: calls come as JSON text, and every result goes back through
 * the invoker as {"_api_", "code", "msg", "param"}.
 */
public class FNSDKUnityImpl {
    private static final FNSDKUnityImpl sInstance = new FNSDKUnityImpl();
    private FNUnityInvoker mInvoker;

    public static FNSDKUnityImpl getInstance() {
        return sInstance;
    }

    public void setInvoker(FNUnityInvoker invoker) {
        mInvoker = invoker;
        Activity activity = FNSDK.getActivity();
        if (invoker != null && activity != null) {
            invoker.init(activity);
        }
    }

    /** Starts the SDK on its activity (when not started yet); the result reaches back and the script. */
    public void init(FNParam param, final FNBack back) {
        Activity activity = FNSDK.getActivity();
        if (activity == null) {
            answer("init", -1, "no activity", new FNParam(), back);
            return;
        }
        SsjjFNSDK.getInstance().init(activity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                answer("init", 1, "init succeed", new FNParam(), back);
            }

            @Override
            public void onFailed(String msg) {
                answer("init", -1, msg, new FNParam(), back);
            }
        });
    }

    /** Calls api with the JSON parameters; the answer arrives through the invoker. */
    public String invoke(final String api, String param) {
        LogUtil.i("script invoke: " + api + " " + param);
        FNSDK.invoke(api, new FNParam(param), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam result) {
                answer(api, code, msg, result, null);
            }
        });
        return "";
    }

    public boolean isSupport(String api) {
        return FNSDK.isSupport(api);
    }

    private void answer(String api, int code, String msg, FNParam result, FNBack back) {
        if (back != null) {
            back.onBack(code, msg, result);
        }
        if (mInvoker == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("_api_", api);
            obj.put("code", code);
            obj.put("msg", msg == null ? "" : msg);
            JSONObject p = new JSONObject();
            if (result != null) {
                for (Map.Entry<String, String> e : result.map().entrySet()) {
                    p.put(e.getKey(), e.getValue());
                }
            }
            obj.put("param", p);
            mInvoker.getCallback().back(obj.toString());
        } catch (Exception e) {
            LogUtil.e("script callback: " + e.getMessage());
        }
    }
}
