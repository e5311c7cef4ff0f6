package com.lanvelor.fnsdk.core.util.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a short toast on the main thread.
 */
public class ToastUtils {
    public static void toastMsg(Context context, String msg) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, msg));
    }
}
