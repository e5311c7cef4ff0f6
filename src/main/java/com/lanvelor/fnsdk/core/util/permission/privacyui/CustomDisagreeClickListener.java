package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.view.View;

/** Refuse button of the app-styled tip: shows the confirmation view. */
class CustomDisagreeClickListener implements View.OnClickListener {
    final CustomPrivacyTipDialog owner;
    final Context context;
    final int variant;

    CustomDisagreeClickListener(CustomPrivacyTipDialog owner, Context context, int variant) {
        this.owner = owner;
        this.context = context;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        owner.showRejectConfirmView(context, variant);
    }
}
