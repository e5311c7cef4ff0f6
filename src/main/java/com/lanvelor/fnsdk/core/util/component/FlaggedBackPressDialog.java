/*
 * Platform dialog created by the flag-taking FNBaseDialog constructor. It passes the back key to
 * the owner's onBackPressed rather than cancelling itself.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.app.Dialog;
import android.content.Context;

class FlaggedBackPressDialog extends Dialog {
    final FNBaseDialog owner;

    FlaggedBackPressDialog(FNBaseDialog dialog, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = dialog;
    }

    @Override
    public void onBackPressed() {
        this.owner.onBackPressed();
    }
}
