/*
 * Creates full-screen dialogs over an activity for its subclasses. createDialog builds a
 * translucent-themed Dialog and decides whether the back key may cancel it. configureDialogWindow
 * then makes the window fullscreen, untitled and match-parent sized, and applyActivityWindowStyle
 * copies the activity's window style on Android P and above.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * Dialog 辅助类
 */
class BaseDialogHelper {

    /**
     * 创建基础Dialog, 供外部直接使用 可以根据需要调整dialog的部分属性
     *
     */
    public static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        // Back-key cancelling is allowed only when this config flag is set; otherwise the dialog
        // must be dismissed in code.
        if (WelvarenLocalConfig.sIsGoogleRecommendMode) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        configureDialogWindow(activity, dialog);
        return dialog;
    }

    /**
     * 配置dialog基础属性
     */
    protected static void configureDialogWindow(Activity activity, Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before any setContentView, which is why content is added only after
        // createDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        applyActivityWindowStyle(activity, dialogWindow);
        // Set after the activity attributes are copied in, so that copy cannot overwrite the
        // window type.
        dialogWindow.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
    }

    /**
     * Android P及以上：沿用activity窗口属性，并以沉浸式全屏隐藏状态栏与导航栏
     */
    protected static void applyActivityWindowStyle(Activity activity, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Replaces the dialog window's attributes with the activity's, including the width and
            // height set just before.
            window.setAttributes(activity.getWindow().getAttributes());
            View decorView = window.getDecorView();
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flag);
        }
    }
}
