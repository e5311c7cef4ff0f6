package com.lanvelor.fnsdk.core.util.permission;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;

/** Logs when the permission explanation closed. */
class DescriptionDismissListener implements DialogInterface.OnDismissListener {
    final PermissionDescriptionDialog owner;

    DescriptionDismissListener(PermissionDescriptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i("permission description closed");
    }
}
