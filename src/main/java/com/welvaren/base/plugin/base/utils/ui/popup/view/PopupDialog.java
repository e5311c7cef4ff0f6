package com.welvaren.base.plugin.base.utils.ui.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.utils.ui.popup.PopupDialogBuilder;

/**
 * A dimmed window holding one content view at an edge of the screen. One popup can show different
 * content views one after another; a view still attached elsewhere is detached first.
 */
public class PopupDialog {

    private final Dialog dialog;

    public PopupDialog(Activity activity, final PopupDialogBuilder.PopupDismissListener dismissListener,
                       final PopupDialogBuilder.PopupCancelListener cancelListener) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Shows content at the given edge (a Gravity value) of the activity's window; anchor is the
     * container the content belongs to and only names the window it shows over.
     */
    public void show(View content, View anchor, int gravity) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int width = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, height);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the popup for good, without telling the listeners.
     */
    public void destroy() {
        dialog.setOnDismissListener(null);
        dialog.setOnCancelListener(null);
        dismiss();
    }
}
