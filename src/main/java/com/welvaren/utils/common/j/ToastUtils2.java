/*
 * Shows toasts on the main thread, either as plain system toasts or as styled toasts assembled by
 * ToastBuilder. A styled toast is a padded TextView, with an optional left icon, inside a
 * CardView, or inside a FrameLayout with a rounded GradientDrawable if CardView construction
 * throws. The immediate variants post their work through ThreadUtils.runOnUiThread, and the
 * delayed variants post to a Handler on the main looper after the given number of milliseconds. A
 * static soft reference to the last built styled toast lets each new build cancel the previous one
 * first, and dp2px converts every density-independent size to pixels.
 */
package com.welvaren.utils.common.j;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.welvaren.utils.common.ThreadUtils;

import java.lang.ref.SoftReference;

public class ToastUtils2 {
    /**
     * Held softly so the toast can be reclaimed under memory pressure; isReferenceCleared treats a
     * null reference and a collected one alike.
     */
    private static SoftReference<Toast> lastToast;

    public static void show(final Context context, final String text) {
        ThreadUtils.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // String concatenation means a null text is shown as the word "null" rather
                    // than throwing.
                    Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public static void showDelayed(final Context context, final String text, long delay) {
        // A new Handler on the main looper per call lets this run from any thread; delay is in
        // milliseconds.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
                }

            }
        }, delay);
    }

    public static void showWithIcon(final Context context, final String text, final Drawable icon) {
        // Null or empty text shows nothing at all.
        if (!TextUtils.isEmpty(text)) {
            // The styled toast sits at the top, 15dp down, with 11dp black text on a white card,
            // 10dp corners and 1dp elevation.
            ThreadUtils.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    (new ToastBuilder(context)).setDuration(0).setFillHorizontal(false).setGravity(Gravity.TOP).setYOffset(dp2px(context, 15.0F)).setText(text).setTextSize(dp2px(context, 11.0F)).setTextColor(Color.BLACK).setIcon(icon).setBackgroundColor(Color.WHITE).setCornerRadius(dp2px(context, 10.0F)).setElevation(dp2px(context, 1.0F)).build().show();
                }
            });
        }

    }

    public static void showWithIconDelayed(final Context context, final String text, final Drawable icon, long delay) {
        // As in showWithIcon, empty text skips the post entirely, so no delayed task is queued.
        if (!TextUtils.isEmpty(text)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    (new ToastBuilder(context)).setDuration(0).setFillHorizontal(false).setGravity(Gravity.TOP).setYOffset(dp2px(context, 15.0F)).setText(text).setTextSize(dp2px(context, 11.0F)).setTextColor(Color.BLACK).setIcon(icon).setBackgroundColor(Color.WHITE).setCornerRadius(dp2px(context, 10.0F)).setElevation(dp2px(context, 1.0F)).build().show();
                }
            }, delay);
        }

    }

    public static void showCentered(final Context context, final String text) {
        if (!TextUtils.isEmpty(text)) {
            // The centered style uses white 11dp text on a black card with 14dp corners and no
            // vertical offset.
            ThreadUtils.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    (new ToastBuilder(context)).setDuration(0).setFillHorizontal(false).setGravity(Gravity.CENTER).setText(text).setTextSize(dp2px(context, 11.0F)).setTextColor(Color.WHITE).setBackgroundColor(Color.BLACK).setCornerRadius(dp2px(context, 14.0F)).setElevation(dp2px(context, 1.0F)).build().show();
                }
            });
        }

    }

    public static void showCenteredDelayed(final Context context, final String text, long delay) {
        if (!TextUtils.isEmpty(text)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    (new ToastBuilder(context)).setDuration(0).setFillHorizontal(false).setGravity(Gravity.CENTER).setText(text).setTextSize(dp2px(context, 11.0F)).setTextColor(Color.WHITE).setBackgroundColor(Color.BLACK).setCornerRadius(dp2px(context, 14.0F)).setElevation(dp2px(context, 1.0F)).build().show();
                }
            }, delay);
        }

    }

    /**
     * Takes a raw SoftReference, so it works for any referent type and reports true for both null
     * and cleared references.
     */
    public static boolean isReferenceCleared(SoftReference reference) {
        return reference == null || reference.get() == null;
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.0, so 23px.
        return (int)(dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Collects styling through chained setters, each returning this, and turns it into a Toast in
     * build(); the caller must still call show() on the result.
     */
    public static final class ToastBuilder {
        /**
         * 48 is the value of Gravity.TOP, so a builder with no setGravity call places the toast at
         * the top.
         */
        private int gravity = 48;
        private boolean fillHorizontal;
        private int yOffset;
        /**
         * 0 equals Toast.LENGTH_SHORT.
         */
        private int duration = 0;
        private String text;
        private int textSize;
        private Drawable icon;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.BLACK;
        /**
         * A raw pixel radius, passed unchanged to CardView or GradientDrawable.
         */
        private float cornerRadius;
        private int elevation;
        private Context context;
        private View customView = null;

        public ToastBuilder(Context ctx) {
            this.context = ctx;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastBuilder setFillHorizontal(boolean fill) {
            this.fillHorizontal = fill;
            return this;
        }

        public ToastBuilder setYOffset(int offset) {
            this.yOffset = offset;
            return this;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ToastBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ToastBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ToastBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ToastBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ToastBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ToastBuilder setElevation(int elevation) {
            this.elevation = elevation;
            return this;
        }

        private View buildTextView() {
            TextView textView = new TextView(this.context);
            if (this.icon != null) {
                // setCompoundDrawables uses the drawable's existing bounds, so the icon must
                // already have bounds set to take up space.
                textView.setCompoundDrawables(this.icon, (Drawable)null, (Drawable)null, (Drawable)null);
                textView.setCompoundDrawablePadding(ToastUtils2.dp2px(this.context, 6.0F));
            }

            textView.setTextColor(this.textColor);
            textView.setText(this.text);
            // A textSize of 0 keeps the TextView default size; non-zero values are raw pixels.
            if (this.textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            }

            // 15dp of horizontal and 7dp of vertical padding around the text.
            textView.setPadding(ToastUtils2.dp2px(this.context, 15.0F), ToastUtils2.dp2px(this.context, 7.0F), ToastUtils2.dp2px(this.context, 15.0F), ToastUtils2.dp2px(this.context, 7.0F));
            // Centres the text and icon inside the padded view.
            textView.setGravity(Gravity.CENTER);
            // -2 is WRAP_CONTENT, so the text view sizes to its content.
            textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            return textView;
        }

        /**
         * Cancels the previous styled toast before creating this one, so rapid calls replace the
         * message instead of queuing it.
         */
        public Toast build() {
            // only one custom toast is kept on screen at a time
            if (!ToastUtils2.isReferenceCleared(ToastUtils2.lastToast)) {
                ((Toast)ToastUtils2.lastToast.get()).cancel();
            }

            // A Toast made with the constructor has no view until setView is called below.
            Toast toast = new Toast(this.context);
            if (this.fillHorizontal) {
                // ORing with FILL_HORIZONTAL stretches the toast across the screen width.
                toast.setGravity(this.gravity | Gravity.FILL_HORIZONTAL, 0, this.yOffset);
            } else {
                toast.setGravity(this.gravity, 0, this.yOffset);
            }

            // The value is passed straight through; the static helpers always pass 0, the short
            // duration.
            toast.setDuration(this.duration);
            // Zero margins leave yOffset as the only shift from the gravity edge.
            toast.setMargin(0.0F, 0.0F);
            if (this.customView == null) {
                try {
                    CardView bg = new CardView(this.context);
                    bg.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                    // Elevation is an int of raw pixels, already converted by the callers with
                    // dp2px.
                    bg.setCardElevation(this.elevation);
                    bg.setRadius(this.cornerRadius);
                    bg.setCardBackgroundColor(this.backgroundColor);
                    bg.addView(this.buildTextView());
                    toast.setView(bg);
                } catch (Exception e) {
                    // fall back to a plain rounded background when CardView is unavailable
                    FrameLayout bg1 = new FrameLayout(this.context);
                    // The fallback keeps the background colour and corner radius but has no
                    // elevation shadow.
                    bg1.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(this.backgroundColor);
                    gd.setCornerRadius(this.cornerRadius);
                    bg1.setBackground(gd);
                    bg1.addView(this.buildTextView());
                    toast.setView(bg1);
                }
            } else {
                toast.setView(this.customView);
            }

            // Recorded after the view is set, so the next build() cancels this toast.
            ToastUtils2.lastToast = new SoftReference<>(toast);
            return toast;
        }
    }
}
