package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Agree button of the LieWang tip. */
class LieWangAcceptClickListener implements View.OnClickListener {
    final LieWangUserPrivacyTipDialog owner;

    LieWangAcceptClickListener(LieWangUserPrivacyTipDialog owner) {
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
