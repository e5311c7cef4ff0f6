/*
 * Builds a 32dp list row in code, with a text title on the left and a small check icon on the
 * right, and exposes the root layout for an adapter to use as the row view. A caller creates one
 * per new row, then calls setTitle and setChecked on each bind. setChecked shows or hides the icon
 * and switches the title between the theme color and the default grey.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;

/**
 * 勾选组件
 */
class CheckItemView{
    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams params;
    private TextView titleView;
    private ImageView checkIcon;

    /**
     * 构建一个勾选组件
     * @param context 应用上下文
     */
    public CheckItemView(Context context){
        rootView = new RelativeLayout(context);

        // AbsListView.LayoutParams are used because the root is returned as a list row; the 32dp
        // height is converted to pixels.
        rootView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 32)));


        titleView = new TextView(context);
        titleView.setTextSize(12);
        titleView.setTextColor(Color.parseColor("#FF535353"));

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.dpToPx(context, 8);

        rootView.addView(titleView, params);

        checkIcon = new ImageView(context);

        // The icon stays visible from construction until setChecked(false) hides it.
        Drawable selectIcon = BaseResourceUtils.getDrawable(PayUiConfig.DRAWABLE_NAME_PAY_ICON_SELECTED);

        checkIcon.setImageDrawable(selectIcon);

        // The field is replaced only after addView has attached the first params to titleView,
        // which keeps its own params, so reusing the field does not move the title.
        params = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, 8),
                DensityUtils.dpToPx(context, 8)
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DensityUtils.dpToPx(context, 8);

        rootView.addView(checkIcon, params);
    }

    /**
     * 返回根布局
     */
    public RelativeLayout getRootView(){
        return rootView;
    }

    /**
     * 设置标题，显示在左边
     * @param title 字符串标题
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * 设置已经选中状态，更改字体颜色并显示勾选图标
     * @param selected 选中状态
     */
    public void setChecked(boolean selected){
        if (selected){
            checkIcon.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        } else {
            checkIcon.setVisibility(View.GONE);
            // Same grey as the constructor sets, so an unchecked row looks like a fresh one.
            titleView.setTextColor(Color.parseColor("#FF535353"));
        }
    }
}
