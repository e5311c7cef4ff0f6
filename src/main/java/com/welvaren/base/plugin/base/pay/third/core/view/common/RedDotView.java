package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 红点提示：一个红色实心圆，大小由父布局参数决定。
 */
public class RedDotView extends View {

    public RedDotView(Context context) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FFFF3B30"));
        setBackground(dot);
    }
}
