package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;

/**
 * The player's answer to the privacy tip: agreeing is kept and init goes on; refusing is logged
 * and ends the game.
 */
class PrivacyTipResultListener implements UserPrivacyTipListener {
    final PrivacyTipDialogManager manager;
    final Activity activity;
    final UerPrivacyEntry entry;

    PrivacyTipResultListener(PrivacyTipDialogManager manager, Activity activity, UerPrivacyEntry entry) {
        this.manager = manager;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onAgree() {
        manager.saveHasShowCache(activity, entry, true);
        manager.reportPopStat(activity, "agree", entry);
        manager.notifyInitContinue(manager.continueCode, entry, "agree");
    }

    @Override
    public void onRefuse() {
        manager.reportPopStatWithCallback(activity, "refuse", entry, new PrivacyTipDialogManager.LogPopStatCallback() {
            @Override
            public void onLogRequestResponse(int status, String msg) {
                manager.notifyInitContinue(manager.exitCode, entry, "refuse");
                manager.handleBackStat(activity, manager.exitCode);
            }
        });
    }
}
