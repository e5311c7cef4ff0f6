package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Refuse button of the LieWang tip: shows the confirmation view. */
class LieWangDisagreeClickListener implements View.OnClickListener {
    final LieWangUserPrivacyTipDialog owner;

    LieWangDisagreeClickListener(LieWangUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.setContentView(owner.disagreeView);
        }
    }
}
