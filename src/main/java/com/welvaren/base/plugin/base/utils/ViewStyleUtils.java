package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * Layout and colour helpers of the login screens.
 */
public class ViewStyleUtils {

    /**
     * Params for a view that shows the drawable heightDp high, as wide as the drawable's own
     * proportions give (square when it has none).
     */
    public static LinearLayout.LayoutParams createDrawableLayoutParams(Context context, Drawable drawable, float heightDp) {
        int height = DensityUtil.dp2px(context, heightDp);
        int width = height;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            width = Math.round(height * (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
        }
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * selectedColor while selected or pressed, unselectedColor otherwise.
     */
    public static ColorStateList createStateColorList(int selectedColor, int unselectedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selectedColor, selectedColor, unselectedColor});
    }
}
