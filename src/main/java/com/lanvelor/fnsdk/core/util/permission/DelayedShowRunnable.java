package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

/** Shows the privacy tip once the configured delay passed. */
class DelayedShowRunnable implements Runnable {
    final PrivacyTipDialogManager manager;
    final Activity activity;
    final UerPrivacyEntry entry;

    DelayedShowRunnable(PrivacyTipDialogManager manager, Activity activity, UerPrivacyEntry entry) {
        this.manager = manager;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void run() {
        manager.showPrivacyDialog(activity, entry);
    }
}
