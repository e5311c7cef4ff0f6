package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

/** Hands the pop-stat answer on: 0 when it was logged, the HTTP code otherwise. */
class PopStatResponseCallback implements FNHttpOnResponseListener {
    final PrivacyTipDialogManager manager;
    final PrivacyTipDialogManager.LogPopStatCallback callback;

    PopStatResponseCallback(PrivacyTipDialogManager manager, PrivacyTipDialogManager.LogPopStatCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(FNHttpResponse response) {
        if (callback != null) {
            callback.onLogRequestResponse(response.isSucc() ? 0 : response.code, response.msg);
        }
    }
}
