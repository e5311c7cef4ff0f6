package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** "Think again" on the app-styled confirmation view: back to the tip. */
class CustomWaitClickListener implements View.OnClickListener {
    final CustomPrivacyTipDialog owner;
    final Context context;
    final int variant;

    CustomWaitClickListener(CustomPrivacyTipDialog owner, Context context, int variant) {
        this.owner = owner;
        this.context = context;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        owner.buildPrivacyView(context, variant, owner.entry);
    }
}
