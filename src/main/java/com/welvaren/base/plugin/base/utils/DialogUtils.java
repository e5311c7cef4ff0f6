package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the SDK's dialogs (no title, see-through window, content drawn by the SDK's own views)
 * and keeps the open ones, so that the SDK can close them all when it ends.
 */
public class DialogUtils {

    private static final List<Dialog> sDialogs = new ArrayList<Dialog>();

    public static Dialog createDialog(Context context) {
        return track(new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            protected void onStart() {
                super.onStart();
                synchronized (sDialogs) {
                    if (!sDialogs.contains(this)) {
                        sDialogs.add(this);
                    }
                }
            }

            @Override
            protected void onStop() {
                super.onStop();
                synchronized (sDialogs) {
                    sDialogs.remove(this);
                }
            }
        });
    }

    /**
     * A dialog with the window animation style styleName of package packageName (e.g. the
     * system's "Animation"); the plain SDK dialog when there is no such style.
     */
    public static Dialog createPackageThemedDialog(Context context, String styleName, String packageName) {
        Dialog dialog = createDialog(context);
        int animation = context.getResources().getIdentifier(styleName, "style", packageName);
        if (animation != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animation);
        }
        return dialog;
    }

    public static void dismissAllDialogs() {
        List<Dialog> dialogs;
        synchronized (sDialogs) {
            dialogs = new ArrayList<Dialog>(sDialogs);
            sDialogs.clear();
        }
        for (Dialog dialog : dialogs) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Dialog track(final Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        synchronized (sDialogs) {
            sDialogs.add(dialog);
        }
        return dialog;
    }
}
