package com.welvaren.base.plugin.base.utils.ui.loading;

import android.app.Activity;
import android.content.Context;

import com.welvaren.utils.common.ui.loading.LoadingDialog;
import com.welvaren.utils.common.ui.loading.LoadingUtils;

/**
 * The one loading spinner of the SDK's screens: showing it again while it is up does nothing,
 * hiding it closes it. Safe to call from any thread.
 */
public class LoadingDialogUtil {

    private static LoadingDialog sDialog;

    public static void show(final Context context) {
        if (context == null) {
            return;
        }
        runOnUi(context, new Runnable() {
            @Override
            public void run() {
                if (sDialog != null && sDialog.isShowing()) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                sDialog = LoadingUtils.show(context);
            }
        });
    }

    public static void hide(Context context) {
        if (context == null) {
            return;
        }
        runOnUi(context, new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = sDialog;
                sDialog = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void showLoadingDialog(Context context) {
        show(context);
    }

    public static void dismissLoading(Context context) {
        hide(context);
    }

    public static void hideLoadingDialog(Context context) {
        hide(context);
    }

    private static void runOnUi(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        }
    }
}
