package com.cocos.game;

import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Ad functions of the script's "callFunByName" ({"funcName", "arg"}): a name the SDK's ad tool
 * takes ("showVideoAD", "hasLoadedVideo", ... as "fnadv_" + name) runs there with the arg's JSON
 * values, and each answer goes back to the script as "<funcName>Back" with {"code", "msg", ...}.
 */
public class AdManager {
    public static AdManager instance = new AdManager();
    private static final String PREFIX = "fnadv_";
    private AppActivity _app;

    public void start(AppActivity app) {
        _app = app;
    }

    public void callFunByName(String objDes) {
        try {
            JSONObject json = (objDes == null || objDes.trim().length() == 0) ? new JSONObject() : new JSONObject(objDes);
            final String functionName = json.getString("funcName");
            String func = PREFIX + functionName;
            if (_app == null || !SsjjFNSDK.getInstance().isSurportFunc(func)) {
                return;
            }
            SsjjFNParams params = new SsjjFNParams();
            String arg = json.optString("arg", "");
            if (arg.trim().startsWith("{")) {
                JSONObject a = new JSONObject(arg);
                Iterator<String> keys = a.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    params.put(k, a.optString(k));
                }
            }
            Log.i("fytest", "ad call: " + func + " " + params);
            SsjjFNSDK.getInstance().invoke(_app, func, params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams result) {
                    try {
                        JSONObject back = new JSONObject();
                        back.put("code", code);
                        back.put("msg", msg == null ? "" : msg);
                        if (result != null) {
                            for (Map.Entry<String, String> e : result.map().entrySet()) {
                                back.put(e.getKey(), e.getValue());
                            }
                        }
                        JsbBridgeWrapper.getInstance().dispatchEventToScript(functionName + "Back", back.toString());
                    } catch (Exception e) {
                        Log.e("fytest", "ad callback: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("fytest", "ad callFunByName: " + e.getMessage());
        }
    }
}
