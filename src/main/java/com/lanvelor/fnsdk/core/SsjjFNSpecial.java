package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Entry of the special APIs ("hw_api_*", "func_logPayFinish", ...): the platform's special adapter
 * answers them; a name it does not list but a tool of the SDK takes goes to that tool.
 */
public class SsjjFNSpecial {
    private static final SsjjFNSpecial sInstance = new SsjjFNSpecial();
    private SsjjFNSpecialAdapter mAdapter;

    public static SsjjFNSpecial getInstance() {
        return sInstance;
    }

    void setAdapter(SsjjFNSpecialAdapter adapter) {
        mAdapter = adapter;
    }

    SsjjFNSpecialAdapter adapter() {
        return mAdapter;
    }

    public boolean isSurportApi(String funcName) {
        return mAdapter != null && mAdapter.isSurportApi(funcName);
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            params = new SsjjFNParams();
        }
        if (!isSurportApi(funcName) && SsjjFNSDK.getInstance().isSurportFunc(funcName)) {
            SsjjFNSDK.getInstance().invoke(activity, funcName, params, listener);
        } else if (mAdapter != null) {
            mAdapter.invoke(activity, funcName, params, listener);
        } else {
            LogUtil.e("special api before init: " + funcName);
            if (listener != null) {
                listener.onCallback(1, "sdk not init", new SsjjFNParams());
            }
        }
    }
}
