/*
 * Root view that FNBaseDialog places into its platform dialog. Whenever the window regains focus,
 * it stretches the owner's dialog window back to full width and height.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 弹窗根布局，获得焦点时将窗口重新设为全屏大小
 */
class DialogContentFrame extends FrameLayout {

    final FNBaseDialog owner;

    DialogContentFrame(FNBaseDialog dialog, Context context) {
        super(context);
        this.owner = dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The null check covers focus changes that arrive after FNBaseDialog.dismiss has cleared
        // the dialog field.
        if (hasWindowFocus && this.owner.dialog != null) {
            WindowManager.LayoutParams lp = this.owner.dialog.getWindow().getAttributes();
            lp.width = (LayoutParams.MATCH_PARENT);
            lp.height = (LayoutParams.MATCH_PARENT);
            this.owner.dialog.getWindow().setAttributes(lp);
        }
    }
}
