/*
 * Centered, non-modal dialog that hosts a native ad view. It is built the same way as
 * BannerDialog: the static getDialog creates a title-less dialog, initDialog centers it, replaces
 * its flags and makes it transparent, and initView sets an empty RelativeLayout as content.
 * Callers fill getView, call show, then call dismiss. Unlike the banner, the window keeps
 * getDialog's full-width, wrap-height size and has a transparent background, and the no-argument
 * getDialog exposes the underlying Dialog.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class NativeDialog {

    private Dialog mDialog;
    private RelativeLayout mLayoutAll;
    public NativeDialog(Context ctx)
    {
        mDialog = this.initDialog(ctx);
        this.initView(ctx);
    }

    private Dialog initDialog(Context ctx) {
        Dialog dlg = getDialog(ctx);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        // CENTER replaces the bottom gravity from getDialog. Width and height are left alone, so
        // the window stays MATCH_PARENT wide and WRAP_CONTENT tall.
        lp.gravity = Gravity.CENTER;
        // Touches outside the window reach the windows behind it, and the window never takes
        // focus, so the game keeps key input while the ad shows.
        lp.flags= WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.alpha = 1f;
        w.setAttributes(lp);
        // Transparent, so only the native ad view itself is visible.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.onWindowAttributesChanged(lp);
        // Together with the empty onBackPressed, these override the outside-touch cancel from
        // getDialog, so only dismiss closes the dialog.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return dlg;
    }

    public void dismiss()
    {
        if(mDialog!=null)
        {
            // Detaching the ad view first leaves it free to be added to a new parent later.
            mLayoutAll.removeAllViews();
            mDialog.dismiss() ;
        }
    }

    public WindowManager.LayoutParams getAttributes()
    {
        if(mDialog != null)
            return mDialog.getWindow().getAttributes();
        return null;
    }

    /**
     * Returns the dialog made by the constructor, unlike the static getDialog(Context), which
     * builds a new one on each call.
     */
    public Dialog getDialog()
    {
        return mDialog;
    }

    /**
     * Static factory for the bare window; when it is called through the constructor, initDialog
     * then changes its gravity, flags and background.
     */
    public static Dialog getDialog(Context ctx)
    {
        Dialog dlg = new Dialog(ctx, 0)
        {
            @Override
            public void onBackPressed() {

            }
        };
        Window w=dlg.getWindow();

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout size constants set the window size; initDialog replaces lp.flags afterwards.
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp=w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // When the dialog is built through the constructor, initDialog replaces this bottom
        // gravity with CENTER.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; //底部

        lp.horizontalMargin=0 ;
        lp.verticalMargin=0;
        lp.horizontalWeight=0;
        lp.verticalWeight=0;
        lp.alpha = 1f;
        w.setAttributes(lp);

        w.setBackgroundDrawable(null);
        dlg.onWindowAttributesChanged(lp); //更新属性
        dlg.setCanceledOnTouchOutside(true) ; // 设置外部点击可隐藏


        View v=w.getDecorView();
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setPadding
                (0,0,0,0);

        return dlg ;
    }

    public ViewGroup getDialogLayout()
    {
        return  mLayoutAll ;
    }

    public RelativeLayout getView() {
        return this.mLayoutAll;
    }

    public void initView(Context ctx)
    {
        this.mLayoutAll=new RelativeLayout(ctx);
        RelativeLayout.LayoutParams lpAll= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutAll.setLayoutParams(lpAll);

        if(mDialog!=null)
        {
            mDialog.setContentView(mLayoutAll);
        }
    }

    public void setDialogAttributes(WindowManager.LayoutParams lp)
    {
        if(mDialog!=null)
            mDialog.onWindowAttributesChanged(lp);
    }

    public void show()
    {
        if(mDialog!=null)
            mDialog.show();
    }
}
