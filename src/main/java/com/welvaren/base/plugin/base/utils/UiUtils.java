package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;

/**
 * View helpers of the SDK's screens, which are built in code: rounded and gradient backgrounds,
 * selectors, sizes and margins, fonts and grey states. Colours are "#AARRGGBB" strings.
 */
public class UiUtils {

    // ---------------------------------------------------------------- backgrounds

    public static GradientDrawable getRadiusDrawable(String color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable getRadiusDrawableWithStroke(String color, String strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = getRadiusDrawable(color, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static GradientDrawable getRadiusRectangleWithStroke(String color, String strokeColor, int strokeWidth, float radius) {
        return getRadiusDrawableWithStroke(color, strokeColor, strokeWidth, radius);
    }

    /**
     * A left-to-right gradient from startColor to endColor with rounded corners.
     */
    public static GradientDrawable getGradientRadiusDrawable(String startColor, String endColor, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable getGradientRadiusDrawableWithStroke(String startColor, String endColor, String strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = getGradientRadiusDrawable(startColor, endColor, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    public static void setRadiusRectangle(View view, String color, float radius) {
        view.setBackground(getRadiusDrawable(color, radius));
    }

    /**
     * Gradient background; the same colour twice gives a plain one.
     */
    public static void setRadiusRectangle(View view, String startColor, String endColor, float radius) {
        view.setBackground(getGradientRadiusDrawable(startColor, endColor, radius));
    }

    /**
     * Each corner its own radius: top left, top right, bottom right, bottom left.
     */
    public static void setRadiusRectangle(View view, String color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }

    public static void setRadiusRectangleWithStroke(View view, String color, String strokeColor, int strokeWidth, float radius) {
        view.setBackground(getRadiusDrawableWithStroke(color, strokeColor, strokeWidth, radius));
    }

    // ---------------------------------------------------------------- selectors

    /**
     * checked when checked, unchecked otherwise.
     */
    public static StateListDrawable getCheckBoxSelector(Drawable checked, Drawable unchecked) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, checked);
        selector.addState(new int[]{}, unchecked);
        return selector;
    }

    /**
     * selected (or pressed) when selected, normal otherwise.
     */
    public static StateListDrawable getBgSelector(Drawable selected, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static ColorStateList getTextColorSelector(String selectedColor, String normalColor) {
        int selected = Color.parseColor(selectedColor);
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selected, selected, Color.parseColor(normalColor)});
    }

    // ---------------------------------------------------------------- sizes

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params = old instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) old : new ViewGroup.MarginLayoutParams(width, height);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setViewSizeWithGravity(View view, int width, int height, int gravity) {
        setViewSizeWithGravity(view, width, height, gravity, 0, 0, 0, 0);
    }

    /**
     * Size, gravity in the parent and margins; the gravity holds in a linear or frame layout.
     */
    public static void setViewSizeWithGravity(View view, int width, int height, int gravity, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        if (old instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) old).gravity = gravity;
            params = (ViewGroup.MarginLayoutParams) old;
        } else if (old instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) old).gravity = gravity;
            params = (ViewGroup.MarginLayoutParams) old;
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.gravity = gravity;
            params = lp;
        }
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- text

    public static void setTextBold(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Sets the font file of the SDK's resources; the view keeps its font when there is none.
     */
    public static void setTextViewFont(Context context, TextView textView, String fontPath) {
        Typeface typeface = BaseResourceUtils.getTypefaceFromBase(context, fontPath);
        if (typeface != null && typeface != Typeface.DEFAULT) {
            textView.setTypeface(typeface);
        }
    }

    // ---------------------------------------------------------------- images and states

    /**
     * The drawable's bitmap mirrored left to right; null when it has no bitmap.
     */
    public static Bitmap reversalBitmapHoriontal(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view in grey, for a state that can't be chosen.
     */
    public static void setViewGray(View view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void setViewNotGray(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
