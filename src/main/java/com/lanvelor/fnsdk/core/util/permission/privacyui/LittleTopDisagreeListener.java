package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Refuse on the confirmation view: the refusal stands. */
class LittleTopDisagreeListener implements View.OnClickListener {
    final LittleUserPrivacyTipDialog owner;

    LittleTopDisagreeListener(LittleUserPrivacyTipDialog owner) {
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
