/*
 * Builds a dialog through the shared full-screen setup and uses the caller's view as its whole
 * content, with no wrapper, dim or centering.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Dialog辅助类,不在dialog root view上做任何配置保留原样展示
 */
public class ContentDialogHelper extends BaseDialogHelper {

    /**
     * 直接Dialog的contentView
     */
    public static Dialog showContentDialog(Activity activity, View contentView) {
        Dialog dialog = createDialog(activity);
        dialog.setContentView(contentView);
        return dialog;
    }
}
