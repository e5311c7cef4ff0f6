package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** "Think again" on the confirmation view: back to the tip. */
class LittleTopAgreeListener implements View.OnClickListener {
    final LittleUserPrivacyTipDialog owner;

    LittleTopAgreeListener(LittleUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.setContentView(owner.rootLayout);
        }
    }
}
