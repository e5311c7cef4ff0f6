package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

/**
 * The init config's answer: kept for the next start and handled (the tip may show); without an
 * answer the cached config, if one was shown, stands, else init goes on with the fail code.
 */
class InitCfgResponseCallback implements FNHttpOnResponseListener {
    final PrivacyTipDialogManager manager;
    final boolean hasCacheData;
    final long startCheckTime;
    final Activity activity;

    InitCfgResponseCallback(PrivacyTipDialogManager manager, boolean hasCacheData, long startCheckTime, Activity activity) {
        this.manager = manager;
        this.hasCacheData = hasCacheData;
        this.startCheckTime = startCheckTime;
        this.activity = activity;
    }

    @Override
    public void onResponse(FNHttpResponse response) {
        LogUtil.i("initcfg answered in " + (System.currentTimeMillis() - startCheckTime) + "ms: " + response.msg);
        if (response.isSucc() && !TextUtils.isEmpty(response.data)) {
            PermissionMgr.getInstance().setInitCfgData(activity, response.data);
            manager.handleInitCfgResponse(activity, response.data);
        } else if (!hasCacheData) {
            manager.notifyInitContinue(manager.failCode, new UerPrivacyEntry(), "initcfg request err: " + response.msg);
        }
    }
}
