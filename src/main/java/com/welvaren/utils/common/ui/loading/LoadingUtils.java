/*
 * Shows loading dialogs and dismisses them no sooner than a minimum time after they appeared. show
 * records each dialog's start time in showTimes. dismissDelayed compares that time with now, then
 * either dismisses at once or posts one delayed dismiss on the main thread. That delayed dismiss
 * is tracked in pendingDismisses so a later call can replace or cancel it. dismissNow clears both
 * maps for the dialog.
 */
package com.welvaren.utils.common.ui.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.Ut;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载对话框工具类
 * 用于显示/隐藏加载对话框
 */
public class LoadingUtils {

    /**
     * Both maps are keyed by the dialog instance and cleared in dismissNow; the handler posts
     * delayed dismissals to the main looper.
     */
    private static final Map<LoadingDialog, Long> showTimes = new ConcurrentHashMap<>();
    private static final Map<LoadingDialog, Runnable> pendingDismisses = new ConcurrentHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示加载对话框（不带消息）
     * @param context 上下文
     * @return 加载对话框实例，可用于后续关闭
     */
    public static LoadingDialog show(Context context) {
        if (context == null) return null;
        LoadingDialog dialog = new LoadingDialog.Builder(context)
                .withShowMessage(false)
                .show();
        recordShowTime(dialog);
        return dialog;
    }

    /**
     * 显示加载对话框（带消息）
     * @param context 上下文
     * @param message 加载消息
     * @param showMessage 是否显示消息
     * @return 加载对话框实例，可用于后续关闭
     */
    public static LoadingDialog show(Context context, String message, boolean showMessage) {
        if (context == null) return null;
        LoadingDialog dialog = new LoadingDialog.Builder(context)
                .withMessage(message)
                .withShowMessage(showMessage)
                .show();
        recordShowTime(dialog);
        return dialog;
    }

    /**
     * 隐藏加载对话框
     * @param dialog 要关闭的对话框实例
     */
    public static void dismiss(LoadingDialog dialog) {
        dismissDelayed(dialog, 300);
    }

    public static void dismissDelayed(LoadingDialog dialog, long showLeastTime) {
        // A null or hidden dialog, or one whose show time was not recorded here, is dismissed at
        // once, which also clears any tracking for it.
        if (dialog == null || !dialog.isShowing()) {
            dismissNow(dialog);
            return;
        }

        Long showTime = showTimes.get(dialog);
        if (showTime == null) {
            dismissNow(dialog);
            return;
        }

        long now = System.currentTimeMillis();
        long showDeltaTime = now - showTime;
        // Example: with the default 300ms and a dialog shown 120ms ago, delay is 300 − 120 =
        // 180ms; after 300ms or more it closes immediately.
        if (showDeltaTime >= showLeastTime) {
            Ut.logCommonI("LoadingUtils", "dismiss dialog immediately");
            dismissNow(dialog);
        } else {
            long delay = showLeastTime - showDeltaTime;
            Ut.logCommonI("LoadingUtils", "dismiss dialog delay " + delay + "ms");

            // A repeat call replaces the earlier pending dismiss, so only one runs, timed from the
            // latest call.
            Runnable old = pendingDismisses.remove(dialog);
            if (old != null) {
                handler.removeCallbacks(old);
            }

            Runnable target = new Runnable() {
                @Override
                public void run() {
                    pendingDismisses.remove(dialog);
                    dismissNow(dialog);
                }
            };
            pendingDismisses.put(dialog, target);
            handler.postDelayed(target, delay);
        }

    }

    private static void recordShowTime(LoadingDialog dialog) {
        if (dialog == null) {
            return;
        }
        showTimes.put(dialog, System.currentTimeMillis());
    }

    private static void dismissNow(LoadingDialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            // Cleanup sits in finally so the maps drop the dialog and its pending dismiss is
            // cancelled even if dismiss throws.
            showTimes.remove(dialog);
            Runnable pending = pendingDismisses.remove(dialog);
            if (pending != null) {
                handler.removeCallbacks(pending);
            }
        }
    }
}
