package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;

/**
 * 储值方式选择按钮：居中的按钮文字与其下的提示文字，右上角可选角标图标。
 */
public class ChannelSelectButton extends FrameLayout {

    private final TextView buttonText;
    private final TextView hintText;
    private final ImageView cornerIcon;

    public ChannelSelectButton(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        buttonText = new TextView(context);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setVisibility(View.GONE);
        texts.addView(buttonText);
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(0xFF999999);
        hintText.setVisibility(View.GONE);
        texts.addView(hintText);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        cornerIcon = new ImageView(context);
        cornerIcon.setVisibility(View.GONE);
        addView(cornerIcon, new LayoutParams(DensityUtils.dp(context, 28), DensityUtils.dp(context, 16), Gravity.TOP | Gravity.END));
    }

    public void setButtonTextEnabled(boolean enabled) {
        buttonText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(CharSequence text) {
        buttonText.setText(text);
    }

    public void setButtonTextSize(int unit, float size) {
        buttonText.setTextSize(unit, size);
    }

    public void setButtonTextBold() {
        buttonText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setButtonTextColor(int color) {
        buttonText.setTextColor(color);
    }

    /**
     * The hint line shows only when enabled and given non-empty text.
     */
    public void setHintEnabled(boolean enabled) {
        hintText.setTag(enabled);
        refreshHint();
    }

    public void setHintText(CharSequence text) {
        hintText.setText(text);
        refreshHint();
    }

    public void setHintTextSize(int unit, float size) {
        hintText.setTextSize(unit, size);
    }

    public void setCornerIcon(Drawable drawable) {
        cornerIcon.setImageDrawable(drawable);
        cornerIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    private void refreshHint() {
        boolean enabled = Boolean.TRUE.equals(hintText.getTag());
        hintText.setVisibility(enabled && hintText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
