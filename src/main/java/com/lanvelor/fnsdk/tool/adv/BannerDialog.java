/*
 * Bottom-anchored, non-modal dialog that hosts a banner ad view. The constructor builds a
 * title-less dialog through getDialog, initDialog then changes its size, flags and background, and
 * initView sets an empty RelativeLayout as its content. Callers add their ad view to getView, call
 * show, and later call dismiss. The window flags keep the dialog from taking focus or blocking
 * touches elsewhere, so the game keeps input while the banner is visible.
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

public class BannerDialog {
    private Dialog mDialog;
    private RelativeLayout mLayoutAll;
    public BannerDialog(Context ctx)
    {
        // The order matters: initView sets the layout as content only when mDialog is already
        // assigned.
        mDialog = this.initDialog(ctx);
        this.initView(ctx);
    }

    private Dialog initDialog(Context ctx) {
        Dialog dlg = this.getDialog(ctx);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // WRAP_CONTENT replaces the MATCH_PARENT width set in getDialog, so the window shrinks to
        // the banner's own size.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; //底部


        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // FLAG_NOT_FOCUSABLE leaves key input and the soft keyboard with the activity.
        lp.flags= WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.alpha = 1f;
        w.setAttributes(lp);
        // A white background replaces the null one from getDialog; setBackGroundTransparent can
        // switch it to transparent later.
        w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dlg.onWindowAttributesChanged(lp);
        // With the empty onBackPressed override, these settings block closing by back key or
        // outside touch and override the setCanceledOnTouchOutside(true) made in getDialog, so
        // only dismiss closes the dialog.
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
            // The ad view is detached before dismissing, so it has no parent and can be attached
            // to another container later.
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
     * Builds a new dialog on each call; calling it directly gives a dialog separate from mDialog.
     */
    public Dialog getDialog(Context ctx)
    {
        Dialog dlg = new Dialog(ctx, 0)
        {
            @Override
            public void onBackPressed() {
            }
        };
        Window w=dlg.getWindow();


        // Android requires window features to be requested before content is added, which is why
        // this runs before initView calls setContentView.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout size constants set the window size; initDialog later overwrites lp.flags
        // wholesale.
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp=w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; //底部

        lp.horizontalMargin=0 ;
        lp.verticalMargin=0;
        lp.horizontalWeight=0;
        lp.verticalWeight=0;
        lp.alpha = 1f;
        w.setAttributes(lp);

        // A null window background, together with a transparent decor view and zero padding,
        // removes the default dialog frame and inset, so the content reaches the window edge.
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

        // Without a dialog, the layout is still created, but it is shown nowhere.
        if(mDialog!=null)
        {
            mDialog.setContentView(mLayoutAll);
        }
    }


    /**
     * ColorDrawable(0) is ARGB 0x00000000, fully transparent, and replaces the white background
     * set in initDialog.
     */
    public void setBackGroundTransparent()
    {
        if(mDialog!=null && mDialog.getWindow()!=null)
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
