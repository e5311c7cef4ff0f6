package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** "I refuse" on the app-styled confirmation view. */
class CustomExitClickListener implements View.OnClickListener {
    final CustomPrivacyTipDialog owner;

    CustomExitClickListener(CustomPrivacyTipDialog owner) {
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
