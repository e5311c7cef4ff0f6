package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Agree button of the compact tip. */
class LittleAgreeListener implements View.OnClickListener {
    final LittleUserPrivacyTipDialog owner;

    LittleAgreeListener(LittleUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if (owner.listener != null) {
            owner.listener.onAgree();
        }
    }
}
