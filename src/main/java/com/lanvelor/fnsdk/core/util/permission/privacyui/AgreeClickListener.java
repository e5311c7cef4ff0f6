package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Agree button of the full-screen tip. */
class AgreeClickListener implements View.OnClickListener {
    final UserPrivacyTipDialog owner;

    AgreeClickListener(UserPrivacyTipDialog owner) {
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
