package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** "Think again" on the LieWang confirmation view: back to the tip. */
class LieWangAcceptToastListener implements View.OnClickListener {
    final LieWangUserPrivacyTipDialog owner;

    LieWangAcceptToastListener(LieWangUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.setContentView(owner.privacyView);
        }
    }
}
