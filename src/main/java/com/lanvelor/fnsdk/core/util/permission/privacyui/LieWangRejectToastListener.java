package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Refuse on the LieWang confirmation view: the refusal stands. */
class LieWangRejectToastListener implements View.OnClickListener {
    final LieWangUserPrivacyTipDialog owner;

    LieWangRejectToastListener(LieWangUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if (owner.listener != null) {
            owner.listener.onRefuse();
        }
    }
}
