package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

/** "Continue" on the permission explanation: closes it and tells the caller. */
class DescriptionAgreeClickListener implements View.OnClickListener {
    final PermissionDescriptionDialog owner;

    DescriptionAgreeClickListener(PermissionDescriptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog();
        if (owner.descriptionListener != null) {
            owner.descriptionListener.onClickAgree();
        }
    }
}
