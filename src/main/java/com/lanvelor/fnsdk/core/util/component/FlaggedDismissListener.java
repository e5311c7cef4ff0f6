/*
 * Dismiss listener installed by the flag-taking FNBaseDialog constructor. Each dismissal of the
 * platform dialog runs the owner's onDismissed.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.content.DialogInterface;

class FlaggedDismissListener implements DialogInterface.OnDismissListener {
    final FNBaseDialog owner;

    FlaggedDismissListener(FNBaseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.onDismissed();
    }
}
