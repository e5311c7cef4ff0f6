package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;

/**
 * 面板内的双按钮提示框：标题、居中内容、左（取消）右（确认）两个按钮，通过 Builder 构建。
 */
public class CommonDialog extends AbstractPayView {

    public static class Builder {
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContent(String content) {
            return setMessage(content);
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            return setLeftText(text);
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            return setRightText(text);
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            return setLeftClickListener(listener);
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public CommonDialog build(Context context) {
            return new CommonDialog(context, this);
        }
    }

    private final Builder builder;

    public CommonDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        buildRoot(context);
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.toPx(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(root, "#FFFFFF", DensityUtils.toPx(context, 8));
        return root;
    }

    @Override
    protected void buildRoot(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(DensityUtils.toPx(context, 24), DensityUtils.toPx(context, 24),
                DensityUtils.toPx(context, 24), DensityUtils.toPx(context, 16));

        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(PayUiConfig.COLOR_TEXT_BLACK));
        titleView.setText(builder.title);
        box.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.parseColor(PayUiConfig.COLOR_TEXT_BLACK));
        messageView.setText(builder.message);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DensityUtils.toPx(context, 20);
        messageParams.bottomMargin = DensityUtils.toPx(context, 20);
        box.addView(messageView, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(context, builder.leftText, false, builder.leftListener), buttonParams(context, 0));
        buttons.addView(button(context, builder.rightText, true, builder.rightListener), buttonParams(context, 12));
        box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.toPx(context, 42)));

        rootView.addView(box, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout.LayoutParams buttonParams(Context context, int leftMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DensityUtils.toPx(context, leftMarginDp);
        return params;
    }

    private static TextView button(Context context, String text, boolean positive, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setText(text);
        if (positive) {
            button.setTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
            UiUtils.setRadiusRectangle(button, PayUiConfig.COLOR_V2_THEME, DensityUtils.toPx(context, 24));
        } else {
            button.setTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_NEGATIVE_TEXT));
            UiUtils.setRadiusRectangle(button, PayUiConfig.COLOR_BACKGROUND_GRAY, DensityUtils.toPx(context, 24));
        }
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void setUp() {

    }
}
