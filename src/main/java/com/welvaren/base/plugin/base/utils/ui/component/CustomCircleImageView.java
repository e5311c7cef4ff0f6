package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round button holding an icon at its middle: a white disc with a coloured border.
 */
public class CustomCircleImageView extends FrameLayout {

    private final ImageView mIcon;
    private final GradientDrawable mCircle;

    public CustomCircleImageView(Context context) {
        super(context);
        mCircle = new GradientDrawable();
        mCircle.setShape(GradientDrawable.OVAL);
        mCircle.setColor(Color.WHITE);
        setBorderColor(Color.LTGRAY);
        setBackground(mCircle);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBorderColor(int color) {
        mCircle.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        invalidate();
    }

    /**
     * The icon, drawn size pixels wide and high.
     */
    public void setImageDrawable(Drawable drawable, int size) {
        mIcon.setImageDrawable(drawable);
        LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mIcon.setLayoutParams(lp);
    }
}
