package com.welvaren.base.plugin.base.utils.ui.popup;

import android.app.Activity;

import com.welvaren.base.plugin.base.utils.ui.popup.view.PopupDialog;

/**
 * Builds a {@link PopupDialog}: a dimmed window that slides a content view in from one edge.
 */
public class PopupDialogBuilder {

    /** Told after the popup has gone, however it was closed. */
    public interface PopupDismissListener {
        void onDismiss();
    }

    /** Told when the user closes the popup with back or a touch outside it. */
    public interface PopupCancelListener {
        void onCancel();
    }

    private final Activity activity;
    private PopupDismissListener dismissListener;
    private PopupCancelListener cancelListener;

    private PopupDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PopupDialogBuilder create(Activity activity) {
        return new PopupDialogBuilder(activity);
    }

    public static PopupDialogBuilder with(Activity activity) {
        return create(activity);
    }

    public PopupDialogBuilder setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public PopupDialogBuilder setCancelListener(PopupCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public PopupDialog build() {
        return new PopupDialog(activity, dismissListener, cancelListener);
    }
}
