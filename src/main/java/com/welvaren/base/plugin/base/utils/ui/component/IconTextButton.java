/*
 * Builds a card-shaped button holding a horizontal row of an icon followed by a label, both
 * vertically centered. The constructor makes the row fill the card, adds the icon and the label
 * with small left margins, and turns on elevation and the pressed effect; the other methods then
 * pass styling on to the card, the row, the icon or the label. The shared params field is reused
 * as scratch space: each margin or size setter fetches the child's current layout params, edits
 * them and sets them back.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;

public class IconTextButton extends CardView {

    private final LinearLayout container;
    private final ImageView icon;
    private final TextView text;
    /**
     * Scratch reference reassigned by the constructor and by each size or margin setter; it does
     * not stay tied to any one child.
     */
    private LinearLayout.LayoutParams params;
    private Context context;

    private int iconLeftMargin;
    private int textLeftMargin;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(container, params);

        openShadowEffect(true);

        // Default gaps are 4 dp before the icon and 2 dp between the icon and the label.
        iconLeftMargin = DensityUtil.dp2px(context, 4.0f);
        textLeftMargin = DensityUtil.dp2px(context, 2.0f);

        icon = new ImageView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = iconLeftMargin;
        container.addView(icon, params);

        text = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = textLeftMargin;
        container.addView(text, params);

        openPressedEffect(true);
    }

    public void openPressedEffect(boolean open){
        PressUtil.setPressChange(context, open, this);
    }

    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void openShadowEffect(boolean open) {
        if (open) {
            // setElevation takes pixels, so 4.0f is 4 px whatever the screen density.
            setElevation(4.0f);
        } else {
            setElevation(0.0f);
        }
    }

    public void setTextFont(String path) {
        if (text != null) {
            UiUtils.setTextViewFont(context, text, path);
        }
    }

    public void setBackgroundColorWithRadius(String hex, int radius){
        setBackground(UiUtils.getRadiusDrawable(hex, radius));
    }

    public void setBackgroundColorWithStrokeAndRadius(String hex, String strokeHex, int radius, int strokeWidth) {
        setBackground(UiUtils.getRadiusDrawableWithStroke(hex, strokeHex, radius, strokeWidth));
    }

    /**
     * Overload taking two color strings for a gradient background rather than one solid color.
     */
    public void setBackgroundColorWithRadius(String hex1, String hex2, int radius){
        setBackground(UiUtils.getGradientRadiusDrawable(hex1, hex2, radius));
    }

    public void setIcon(Drawable icon) {
        if (this.icon != null) {
            this.icon.setImageDrawable(icon);
        }
    }

    /**
     * Width and height are in pixels or a LayoutParams constant such as WRAP_CONTENT; setting the
     * params back requests a new layout.
     */
    public void setIconSize(int width, int height) {
        if (icon != null) {
            params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.width = width;
            params.height = height;
            icon.setLayoutParams(params);
        }
    }

    /**
     * Value is in pixels and replaces the 4 dp default.
     */
    public void setIconLeftMargin(int iconLeftMargin) {
        this.iconLeftMargin = iconLeftMargin;
        if (icon != null) {
            params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.leftMargin = this.iconLeftMargin;
            icon.setLayoutParams(params);
        }
    }

    /**
     * Value is in pixels and replaces the 2 dp default.
     */
    public void setTextLeftMargin(int textLeftMargin) {
        this.textLeftMargin = textLeftMargin;
        if (text != null) {
            params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.leftMargin = this.textLeftMargin;
            text.setLayoutParams(params);
        }
    }

    public void setText(String str) {
        if (text != null) {
            text.setText(str);
        }
    }

    public void setTextBold() {
        if (text != null) {
            UiUtils.setTextBold(text);
        }
    }

    /**
     * The one-argument TextView.setTextSize treats the value as sp; use the two-argument form for
     * other units.
     */
    public void setTextSize(int size) {
        if (text != null) {
            text.setTextSize(size);
        }
    }

    public void setTextSize(int unit, float size) {
        if (text != null) {
            text.setTextSize(unit, size);
        }
    }

    public void setTextColor(int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

}
