package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Base of the platform's special-API adapter: named APIs beyond the common SDK calls.
 */
public abstract class SsjjFNSpecialAdapter {
    protected Activity mActivity;
    protected SsjjFNAdapter mAdapter;

    public void init(Activity activity, SsjjFNAdapter helper) {
        mActivity = activity;
        mAdapter = helper;
    }

    public abstract boolean isSurportApi(String funcName);

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);
}
