package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

/** Adds the common values (game, platform, device) to the init-config request. */
class InitCfgRequestAsyncListener implements FNHttpBeforeRequestListener {
    final PrivacyTipDialogManager manager;
    final Activity activity;

    InitCfgRequestAsyncListener(PrivacyTipDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        request.addParam(SsjjFNLogManager.getInstance().fillCommonAll());
        request.addParam("pkg", activity.getPackageName());
    }
}
