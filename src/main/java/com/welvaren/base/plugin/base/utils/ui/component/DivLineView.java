package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * A thin divider line, with an optional title standing in its middle ("—— or ——"). Colours are
 * "#AARRGGBB" strings.
 */
public class DivLineView extends LinearLayout {

    private final View mLeftLine;
    private final View mRightLine;
    private final TextView mTitle;

    public DivLineView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int lineHeight = Math.max(1, DensityUtil.dp2px(context, 0.5f));
        mLeftLine = new View(context);
        addView(mLeftLine, new LayoutParams(0, lineHeight, 1));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dp2px(context, 8);
        titleLp.leftMargin = margin;
        titleLp.rightMargin = margin;
        addView(mTitle, titleLp);
        mRightLine = new View(context);
        addView(mRightLine, new LayoutParams(0, lineHeight, 1));
        setLineColor("#FFE5E5E5");
        setText("");
    }

    public void setLineColor(String color) {
        int c = Color.parseColor(color);
        mLeftLine.setBackgroundColor(c);
        mRightLine.setBackgroundColor(c);
    }

    public void setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    /**
     * The title in the middle; an empty title leaves one unbroken line.
     */
    public void setText(String text) {
        boolean empty = text == null || text.length() == 0;
        mTitle.setText(empty ? "" : text);
        mTitle.setVisibility(empty ? GONE : VISIBLE);
    }

    public void setTextSize(int unit, float size) {
        mTitle.setTextSize(unit, size);
    }
}
