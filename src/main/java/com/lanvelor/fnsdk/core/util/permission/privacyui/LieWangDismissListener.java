package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;

/** Logs when the tip's window closed. */
class LieWangDismissListener implements DialogInterface.OnDismissListener {
    final LieWangUserPrivacyTipDialog owner;

    LieWangDismissListener(LieWangUserPrivacyTipDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i("privacy tip closed: " + owner.getClass().getSimpleName());
    }
}
