package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Refuse button of the compact tip: shows the confirmation view. */
class LittleDisagreeListener implements View.OnClickListener {
    final LittleUserPrivacyTipDialog owner;

    LittleDisagreeListener(LittleUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.setContentView(owner.tipView);
        }
    }
}
