/*
 * A window base that creates a RelativeLayout, adds it to the inherited layoutAll with
 * wrap-content frame params, and lets subclasses fill, clear or resize it.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.ViewBase;

/****************************************************************
 * 使用 RelativeLayout 为主布局的窗口，处理统一的相对布局问题
 * 可动态设置宽度 / 高度
 *****************************************************************/
public class BaseViewFrame extends ViewBase{

    public final RelativeLayout parentLayout;

    protected FrameLayout.LayoutParams mFrameParams;
    protected RelativeLayout.LayoutParams mRelativeParams;
    /**
     * Nothing in this class assigns mRelativeParams or mLinearParams, so they stay null until a
     * subclass sets them.
     */
    protected LinearLayout.LayoutParams mLinearParams;

    public BaseViewFrame(Context context) {
        super(context);

        parentLayout = new RelativeLayout(context);
        mFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutAll.addView(parentLayout, mFrameParams);
    }

    /*
     * 清空主布局中的所有控件
     */
    protected void clearAllViews() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
    }

    /**
     * 设置主布局大小
     * @param width
     * @param height
     */
    protected void setViewSize(int width, int height) {
        // Takes the params parentLayout received when it was added to layoutAll, edits their size
        // and sets them back so the change is applied; values can be pixels or constants such as
        // WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParam = parentLayout.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = height;
        parentLayout.setLayoutParams(layoutParam);
    }
}
