/*
 * Builds a full-width rounded gradient button with a small discount badge in its top-right corner,
 * as one RelativeLayout. The constructor creates both children in initViews. The public setters
 * pass text, colour and layout params on to those children, and setDiscountText shows or hides the
 * badge. The button's 10dp top margin, with the badge pinned to the parent's top edge, makes the
 * badge sit over the button's upper edge instead of pushing it down.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ViewStateUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

public class IconTextButtonWithDiscount extends RelativeLayout {
    private IconTextButton button;
    private TextView discountView;

    public IconTextButtonWithDiscount(Context context) {
        super(context);
        initViews(context);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonTextColor(int color) {
        button.setTextColor(color);
    }

    /**
     * Non-empty text is set and the badge shown. Otherwise the badge is set to GONE, so it takes
     * no space and keeps its old text hidden.
     */
    public void setDiscountText(String text) {
        if (!Ut.isStringEmpty(text)) {
            discountView.setText(text);
            discountView.setVisibility(VISIBLE);
        } else {
            discountView.setVisibility(GONE);
        }
    }

    /**
     * A null layoutParams is ignored, so the previous params stay in place. The button check only
     * matters if this is called before initViews has built the button.
     */
    public void setButtonLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (button != null && layoutParams != null) {
            button.setLayoutParams(layoutParams);
        }
    }

    public void setDiscountLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (discountView != null && layoutParams != null) {
            discountView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Passes this container, not the inner button, so ViewStateUtils applies the enabled state to
     * the whole composite.
     */
    public void setEnabledState(boolean enabledState) {
        ViewStateUtils.applyState(getContext(), enabledState, this);
    }

    private void initViews(Context context) {
        button = new IconTextButton(context);
        // dp2px already yields pixels, so the size is given as COMPLEX_UNIT_PX. Passing it as SP
        // or DP would scale it by the density a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        // Zero margin, zero size and a null icon together leave a text-only, centred button.
        button.setIconLeftMargin(0);
        button.setIconSize(0, 0);
        button.setGravity(Gravity.CENTER);
        button.setIcon(null);
        button.setBackground(UiUtils.getGradientRadiusDrawable(ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight, DensityUtil.dp2px(context, 16)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 36));
        // This margin is the space above the button that the top-aligned badge overlaps.
        layoutParams.topMargin = DensityUtil.dp2px(context, 10);
        setButtonLayoutParams(layoutParams);

        discountView = new TextView(context);
        discountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        discountView.setGravity(Gravity.CENTER);
        discountView.setBackground(BaseResourceUtils.getDrawable("pay_guider_discount_num.png"));
        discountView.setTextColor(Color.WHITE);
        discountView.setPadding(
                DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4),
                DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4)
        );
        // setElevation exists only from API 21 on, and the value 4 is in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            discountView.setElevation(4);
        }
        RelativeLayout.LayoutParams discountLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        discountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        discountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setDiscountLayoutParams(discountLayoutParams);

        // The badge is added after the button, so it is drawn on top where the two overlap.
        addView(button);
        addView(discountView);
    }
}
