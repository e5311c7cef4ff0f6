package com.lanvelor.fnsdk.core.util.permission;

import android.view.View;

/** "Exit" on the permission explanation: closes it and ends the game. */
class DescriptionExitClickListener implements View.OnClickListener {
    final PermissionDescriptionDialog owner;

    DescriptionExitClickListener(PermissionDescriptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
