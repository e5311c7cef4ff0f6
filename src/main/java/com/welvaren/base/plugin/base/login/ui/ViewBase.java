/*
 * Base for login screens built in code rather than from layouts. It owns a centred, wrap-content
 * FrameLayout root that subclasses fill. getView runs the updateLayoutParams hook before handing
 * the root out, so a subclass can resize the root first. It also keeps an optional view listener,
 * a back-reference to another ViewBase, and helpers for dp sizing, text views and hiding the soft
 * keyboard.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

public class ViewBase {
    protected Context mContext;

    protected IViewListener mViewListener = null;
    public final FrameLayout layoutAll;
    private Object tag = null;

    private ViewBase from = null;

    public ViewBase(Context context) {
        mContext = context;
        FrameLayout layoutAll = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        layoutAll.setLayoutParams(lp);
        this.layoutAll = layoutAll;

        // Tags the root with its owner, so code holding only the Android view can get back to this
        // object.
        layoutAll.setTag(this);
    }

    /**
     * Empty hook, called from getView each time before the root is returned.
     */
    protected void updateLayoutParams() {
    }

    public void setOnViewListener(IViewListener listener) {
        mViewListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public ViewGroup getView() {
        updateLayoutParams();
        return layoutAll;
    }

    /**
     * Stores any ViewBase reference; it starts as null and is only returned by getFrom.
     */
    public void setFrom(ViewBase from) {
        this.from = from;
    }

    public ViewBase getFrom() {
        return from;
    }

    public int dpToPx(float dp) {
        return DensityUtil.dp2px(mContext, dp);
    }

    /**
     * The size is in dp and converted to pixels, so text scales with screen density.
     */
    protected TextView newTextView(int size, int colorText) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(size));
        tv.setTextColor(colorText);
        return tv;
    }

    public TextView newTextView(int sizeDp, int textColorSelected, int textColorUnselect) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(sizeDp));
        // The colour switches between the two values by view state, through the shared state list
        // helper.
        tv.setTextColor(ViewStyleUtils.createStateColorList(textColorSelected, textColorUnselect));
        return tv;
    }

    protected void hideImm(EditText et) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

}
