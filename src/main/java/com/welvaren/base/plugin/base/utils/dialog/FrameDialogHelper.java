/*
 * Shows a caller's view centered in a full-screen dialog. Each public method builds a new
 * match-parent FrameLayout, makes it the dialog's whole content, optionally gives it a dark
 * translucent background, and adds the view at its own size in the center. showViewDialog creates
 * the dialog itself, while attachViewToDialog fills one made earlier with createDialog.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame Dialog辅助类，在设置好窗口属性后，无配置的直接以全屏,居中样式展示contentView
 */
public class FrameDialogHelper extends BaseDialogHelper {

    /**
     * 向dialog中push界面
     *
     * @param withDim 是否添加透明黑色蒙层
     */
    public static Dialog showViewDialog(Activity activity, View contentView, boolean withDim) {
        Dialog dialog = createDialog(activity);
        fillLayoutWithView(dialog, createFullScreenLayout(activity), contentView, withDim);
        return dialog;
    }

    /**
     * 往dailog中添加view
     *
     * @param dialog 已经存在的Dialog
     * @param withDim 是否添加透明黑色蒙层
     */
    public static void attachViewToDialog(Activity activity, Dialog dialog, View contentView, boolean withDim) {
        fillLayoutWithView(dialog, createFullScreenLayout(activity), contentView, withDim);
    }

    private static FrameLayout createFullScreenLayout(Activity activity) {
        FrameLayout wrapper = new FrameLayout(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.setLayoutParams(lp);
        return wrapper;
    }

    private static void fillLayoutWithView(Dialog dialog, FrameLayout wrapper, View contentView, boolean withDim) {
        // Replaces any earlier content, so attaching twice leaves only the latest view.
        dialog.setContentView(wrapper);
        wrapper.removeAllViews();
        if (withDim) {
            // ARGB black with alpha 0xb0, which is 176 of 255 or about 69% opaque.
            wrapper.setBackground(new ColorDrawable(0xb0000000));
        } else {
            wrapper.setBackground(new ColorDrawable(0x00000000));
        }
        // contentView must already carry layout params. A view set to 300x200 px keeps that size,
        // and MATCH_PARENT values still fill the wrapper.
        ViewGroup.LayoutParams vlp = contentView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vlp.width, vlp.height);
        lp.gravity = Gravity.CENTER;
        wrapper.addView(contentView, lp);
    }
}
