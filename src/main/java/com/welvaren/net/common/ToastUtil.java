/*
 * Shows a short toast from any thread by routing through ThreadUtil.runOnMainThread, so off the
 * main thread it appears only for an Activity context.
 */
package com.welvaren.net.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示统一工具类
 */
public class ToastUtil {

    /**
     * 显示提示
     */
    public static void showToast(final Context context, final String message) {
        ThreadUtil.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // The "" + message concatenation turns a null message into the text "null".
                    Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
