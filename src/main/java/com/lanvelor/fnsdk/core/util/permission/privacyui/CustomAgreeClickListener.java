package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Agree button of the app-styled tip. */
class CustomAgreeClickListener implements View.OnClickListener {
    final CustomPrivacyTipDialog owner;

    CustomAgreeClickListener(CustomPrivacyTipDialog owner) {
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
