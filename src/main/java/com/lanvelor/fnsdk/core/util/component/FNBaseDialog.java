/*
 * Base for full-window dialogs. A constructor builds a borderless, transparent platform dialog,
 * fills it with a DialogContentFrame holding the subclass's content, and routes back-key and
 * dismiss callbacks back to this object. Subclasses supply content either as a layout id to
 * inflate or by assigning contentView in createContentView, and they decide what the back key
 * does. The static fullScreen and noTitleBar switches are read only while a dialog is created, so
 * a change affects only instances built afterwards. After dismiss the instance holds no platform
 * dialog, and show does nothing.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 简单弹窗
 *
 */
public abstract class FNBaseDialog {
    protected Context context;
    /**
     * Null after dismiss; show, hide, isShowing and dismiss each check it before use.
     */
    protected Dialog dialog;
    protected View contentView;
    protected FrameLayout frameLayout;
    protected String packageName;
    protected int orientation;
    protected Resources resources;
    private static boolean fullScreen = true;
    private static boolean noTitleBar = true;

    public FNBaseDialog(Context context) {
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        this.resources = context.getResources();
        packageName = context.getPackageName();
        // setUp calls the subclass hooks before the subclass constructor body and its field
        // initializers run, so those hooks can rely only on fields assigned here, such as context.
        setUp();
    }

    /**
     * @param useBackCancel true 时点击弹窗外部不会取消
     */
    public FNBaseDialog(Context context, boolean useBackCancel) {
        this.context = context;
        orientation = context.getResources().getConfiguration().orientation;
        this.resources = context.getResources();
        packageName = context.getPackageName();
        setUpWithFlag(useBackCancel);
    }

    /**
     * Same sequence as setUp, but uses the dialog variant whose outside-touch cancel follows the
     * flag and a separate dismiss listener.
     */
    private void setUpWithFlag(boolean useBackCancel) {
        dialog = createDialogWithCancel(context, useBackCancel);
        dialog.setOnDismissListener(new FlaggedDismissListener(this));
        buildContent();
    }

    private void setUp() {
        dialog = createDialog(context);
        dialog.setOnDismissListener(new DefaultDismissListener(this));
        buildContent();
    }

    /**
     * Order matters: the frame exists first, a non-zero layout id inflates contentView, and then
     * createContentView may set or replace it. A zero id skips inflation, and a contentView still
     * null leaves the frame empty.
     */
    private void buildContent() {
        frameLayout = new DialogContentFrame(this, context);

        int layoutId = getLayoutResId();
        if (layoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(layoutId, null);
        }

        createContentView();

        if (contentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(contentView, layoutParams);
        }
        // Content is set last so that requestWindowFeature, called while the dialog was created,
        // comes before setContentView, as the platform requires.
        dialog.setContentView(frameLayout);
    }

    public static void setFullScreen(boolean b) {
        fullScreen = b;
    }

    public static void setNoTitleBar(boolean b) {
        noTitleBar = b;
    }

    protected abstract void onBackPressed();

    protected Dialog createDialog(Context context) {
        // Theme id 0 makes the platform dialog use the context's default dialog theme.
        Dialog dialog = new DefaultBackPressDialog(this, context, 0);
        Window dwin = dialog.getWindow();
        if (noTitleBar) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        }
        if (fullScreen) {
            dwin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//去状态栏
        }
        // The window is forced to match its parent with no margins or weights, and its background
        // and decor padding are cleared below, so only the content frame shows.
        WindowManager.LayoutParams p = dwin.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        p.horizontalWeight = 0;
        p.verticalWeight = 0;
        p.alpha = 1.0f;
        dwin.setAttributes(p);
        dwin.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(p);
        // In this variant a touch outside the content always cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        View decorView = dwin.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        return dialog;
    }

    /**
     * @param context
     * @param cancelable true 点击弹窗外部不取消  false  点击弹窗外部取消
     */
    protected Dialog createDialogWithCancel(Context context, boolean cancelable) {
        Dialog dialog = new FlaggedBackPressDialog(this, context, 0);
        Window dwin = dialog.getWindow();
        if (noTitleBar) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        }
        if (fullScreen) {
            dwin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//去状态栏
        }

        WindowManager.LayoutParams p = dwin.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        p.horizontalWeight = 0;
        p.verticalWeight = 0;
        p.alpha = 1.0f;
        dwin.setAttributes(p);
        dwin.setBackgroundDrawable(null);

        dialog.onWindowAttributesChanged(p);
        // The flag is inverted here: cancelable true turns off cancel on outside touch, while
        // FNDialogTip(ctx, mode, false) leaves outside touches cancelling.
        dialog.setCanceledOnTouchOutside(!cancelable);
        View decorView = dwin.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);

        return dialog;
    }


    protected abstract int getLayoutResId();

    /**
     * 创建内容视图，结果赋值给 contentView
     */
    protected abstract void createContentView();

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the field turns later show and hide calls into no-ops and makes isShowing
        // return false; the listener installed during setup still reaches onDismissed.
        dialog = null;
    }

    /**
     * Runs from the dismiss listener for any dismissal, including outside touches. Overrides
     * should call super so the context reference is dropped.
     */
    protected void onDismissed() {
        context = null;
    }

    /**
     * Unlike dismiss, hide keeps the dialog so show can display it again, and it does not trigger
     * the dismiss listener.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
