/*
 * Title widget built in code: a 30dp-high text view pinned to the top of a RelativeLayout, with a
 * 6dp rounded bar in the primary color drawn 10dp below it. Colors and text size come from
 * ViewTheme when initViews runs, and the public setters change only the text view.
 */
package com.lanvelor.fnsdk.core.util.component;

import static com.lanvelor.fnsdk.core.util.ScreenUtil.dpiToPx;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 标题view
 *
 */
public class ViewTitle extends ViewBase {

    private int titleTextId = 10005;

    private int dividerId = 10010;
    private TextView titleText;
    private View divider;
    RelativeLayout root;

    public ViewTitle(Context context) {
        super(context);
        initViews();
    }

    /**
     * The constructor calls this method, so an override in a subclass runs before that subclass's
     * own field initializers.
     */
    protected void initViews() {
        this.root = new RelativeLayout(this.context);

        this.titleText = new TextView(context);
        this.titleText.setId(titleTextId);
        // The arguments are the main text color, then the dark primary color twice;
        // ScreenUtil.createColorStateList decides how they map to view states.
        final ColorStateList colorStateList = ScreenUtil.createColorStateList(ViewTheme.colorTextMain,
                ViewTheme.colorPrimaryDark, ViewTheme.colorPrimaryDark);
        this.titleText.setTextColor(colorStateList);


        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpiToPx(ViewTheme.sizeTextTitle));
        this.titleText.setGravity(Gravity.CENTER);

        //1、字体居中
        //2、margin
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.height = dpiToPx(30);

        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        tlp.setMargins(dpiToPx(3), 0, 0, 0);
        this.root.addView(this.titleText, tlp);

        this.divider = new View(context);
        this.divider.setId(dividerId);

        //设置圆角
        int roundRadius = dpiToPx(2.5f);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
        gd.setCornerRadii(new float[]{
                roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius
        });
        this.divider.setBackgroundDrawable(gd);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.height = dpiToPx(6);
        // The BELOW rule resolves through titleTextId, so the text view must carry that id before
        // layout.
        lp.addRule(RelativeLayout.BELOW, titleTextId);
        lp.setMargins(0, dpiToPx(10), 0, 0);
        this.root.addView(this.divider, lp);

    }

    @Override
    public View getView() {
        return this.root;
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    public void setTitleClickListener(OnClickListener listener) {
        this.titleText.setOnClickListener(listener);
    }

    public void setTitleLongClickListener(OnLongClickListener listener) {
        this.titleText.setOnLongClickListener(listener);
    }

    /**
     * A single color replaces the state list set in initViews, so any state-based coloring is
     * lost.
     */
    public void setTitleColor(int color) {
        this.titleText.setTextColor(color);
    }
}
