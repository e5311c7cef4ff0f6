/*
 * Shared click listener for the three tip buttons. It compares the clicked view by identity
 * against the buttons of the dialog's current tipView and calls the matching FNDialogTip hook.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.view.View;

/**
 * 将按钮点击分发到弹窗对应的回调
 */
class TipClickListener implements View.OnClickListener {
    final FNDialogTip tip;

    TipClickListener(FNDialogTip dialogTip) {
        this.tip = dialogTip;
    }

    @Override
    public void onClick(View view) {
        // tipView is read when the click happens, not captured when the listener is built.
        if (view == this.tip.tipView.leftButton) {
            this.tip.onLeftButtonClicked();
        } else if (view == this.tip.tipView.rightButton) {
            this.tip.onRightButtonClicked();
        } else if (view == this.tip.tipView.singleButton) {
            this.tip.onSingleButtonClicked();
        }
    }
}
