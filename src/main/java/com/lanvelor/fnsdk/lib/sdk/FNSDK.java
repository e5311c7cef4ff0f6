package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

import java.util.Map;

/**
 * The game API by name: each API goes to the special adapter that supports it, else to the SDK's
 * own functions and tools. Their codes (0 success, 1 failure) are handed on as the game API's
 * (1 success, -1 failure); other codes pass unchanged.
 */
public class FNSDK {

    public static Activity getActivity() {
        return SsjjFNSDK.getInstance().getActivity();
    }

    public static boolean isSupport(String api) {
        return SsjjFNSpecial.getInstance().isSurportApi(api) || SsjjFNSDK.getInstance().isSurportFunc(api);
    }

    public static void invoke(String api, FNParam param) {
        invoke(api, param, null);
    }

    public static void invoke(final String api, FNParam param, final FNBack back) {
        SsjjFNParams params = toSsjj(param);
        SsjjFNListener listener = new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                if (back != null) {
                    back.onBack(toFNCode(code), msg, toFN(result));
                }
            }
        };
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.e("FNSDK.invoke before init: " + api);
            if (back != null) {
                back.onBack(-1, "sdk not init", new FNParam());
            }
            return;
        }
        if (SsjjFNSpecial.getInstance().isSurportApi(api)) {
            SsjjFNSpecial.getInstance().invoke(activity, api, params, listener);
        } else if (SsjjFNSDK.getInstance().isSurportFunc(api)) {
            SsjjFNSDK.getInstance().invoke(activity, api, params, listener);
        } else if (back != null) {
            back.onBack(-1, "not support: " + api, new FNParam());
        }
    }

    static int toFNCode(int code) {
        if (code == 0) {
            return 1;
        } else if (code == 1) {
            return -1;
        }
        return code;
    }

    static SsjjFNParams toSsjj(FNParam param) {
        SsjjFNParams p = new SsjjFNParams();
        if (param != null) {
            p.map().putAll(param.map());
            p.mapObj().putAll(param.mapObj());
        }
        return p;
    }

    static FNParam toFN(SsjjFNParams params) {
        FNParam p = new FNParam();
        if (params != null) {
            for (Map.Entry<String, String> e : params.map().entrySet()) {
                p.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Object> e : params.mapObj().entrySet()) {
                p.putObj(e.getKey(), e.getValue());
            }
        }
        return p;
    }
}
