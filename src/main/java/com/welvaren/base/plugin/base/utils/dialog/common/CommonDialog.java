/*
 * Builds the view tree for a fixed-width, white, rounded dialog card: an optional title row with a
 * close icon, an optional message, an optional icon and a vertical stack of buttons. Callers
 * configure a Builder with chained setters and addButton calls, then build(context) copies every
 * builder field into a new CommonDialog. Its constructor creates all views at once, and getRoot
 * returns the finished LinearLayout for the caller to host. The named first, second, third and
 * cancel slots and the free-form button list are merged into ButtonSpec records and laid out in
 * one pass. Nothing here shows or dismisses anything; clicks reach only the listeners the caller
 * supplies.
 */
package com.welvaren.base.plugin.base.utils.dialog.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog {

    /**
     * One button before layout: either a caller-supplied view, which takes priority over
     * everything else, or text plus styling. The defaults (shadow and bold on, not negative)
     * describe a positive button. With negative set, a button that has no colour or background of
     * its own takes the ColorConfig negative set instead. height is in pixels; 0 or less means the
     * 36dp default for text buttons, or the view's own params for custom views.
     */
    static class ButtonSpec {
        View view;
        String text;
        String textColor;
        Drawable background;
        boolean shadow = true;
        boolean bold = true;
        boolean negative = false;
        View.OnClickListener listener;
        int height;
    }

    /**
     * Collects settings without creating any view, so it needs no Context until build. Setters
     * store values and return this for chaining. The button list and the default style are the
     * only state built up step by step, so the order of setDefaultButtonStyle and addButton calls
     * matters.
     */
    public static class Builder {
        private String title;
        private String message;
        /**
         * The dialog recognises only CENTER/CENTER_HORIZONTAL and END/RIGHT; any other value,
         * including this LEFT default, lays the text out left-aligned.
         */
        private int titleGravity = Gravity.LEFT;
        private int messageGravity = Gravity.LEFT;
        /**
         * A pixel size, not dp, because the dialog applies it with COMPLEX_UNIT_PX; 0 or less
         * selects the 14dp default.
         */
        private int titleTextSize = 0;

        private Drawable icon;
        /**
         * Used as raw pixel sizes for the icon's layout params; left at 0, they give the icon no
         * width or height.
         */
        private int iconWidth;
        private int iconHeight;

        private View firstButtonView;
        private View secondButtonView;
        private View thirdButtonView;

        private String firstButtonText;
        private String secondButtonText;
        private String thirdButtonText;
        private String cancelButtonText;

        private String firstButtonTextColor;
        private String secondButtonTextColor;
        private String thirdButtonTextColor;
        private String cancelButtonTextColor;

        /**
         * The cancel defaults differ from the numbered slots (no shadow, not bold), which,
         * together with its negative flag, makes it render as the secondary button.
         */
        private boolean showClose = false;
        private boolean firstButtonShadow = true;
        private boolean secondButtonShadow = true;
        private boolean thirdButtonShadow = true;
        private boolean cancelButtonShadow = false;

        private boolean firstButtonBold = true;
        private boolean secondButtonBold = true;
        private boolean thirdButtonBold = true;
        private boolean cancelButtonBold = false;

        private Drawable firstButtonBackground;
        private Drawable secondButtonBackground;
        private Drawable thirdButtonBackground;
        private Drawable cancelButtonBackground;

        private View.OnClickListener firstButtonListener;
        private View.OnClickListener secondButtonListener;
        private View.OnClickListener thirdButtonListener;
        private View.OnClickListener cancelButtonListener;
        private View.OnClickListener closeListener;

        /**
         * Created on the first addButton call and null until then; the dialog treats null like an
         * empty list.
         */
        private List<ButtonSpec> buttons;
        /**
         * Template whose colour and background are copied into each text button at the moment it
         * is added.
         */
        private ButtonSpec defaultButton;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        /**
         * Expects pixels: on a density-2 screen, passing 28 matches the 14dp default.
         */
        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Pixel width written straight into the icon's layout params, with no dp conversion.
         */
        public Builder setIconWidth(int w) {
            this.iconWidth = w;
            return this;
        }

        public Builder setIconHeight(int h) {
            this.iconHeight = h;
            return this;
        }

        public Builder setFirstButton(String text, android.view.View.OnClickListener listener) {
            this.firstButtonText = text;
            this.firstButtonListener = listener;
            return this;
        }

        /**
         * The cancel button is placed after the numbered slots but before any added buttons, and
         * it is always styled as negative.
         */
        public Builder setCancelButton(String text, android.view.View.OnClickListener listener) {
            this.cancelButtonText = text;
            this.cancelButtonListener = listener;
            return this;
        }

        public Builder setCancelTextColor(String color) {
            this.cancelButtonTextColor = color;
            return this;
        }

        /**
         * When true, a 12dp close icon goes at the right of the title row, and a right-aligned
         * title gets a 16dp gap before it.
         */
        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setCancelShadow(boolean showShadow) {
            this.cancelButtonShadow = showShadow;
            return this;
        }

        public Builder setFirstButtonBackground(Drawable drawable) {
            this.firstButtonBackground = drawable;
            return this;
        }

        /**
         * Attached only if showClose is also true, because the close icon is created only then.
         */
        public Builder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /**
         * Convenience overload for a positive text button.
         */
        public Builder addButton(String text, View.OnClickListener listener, int height) {
            return addButton(text, listener, false, height);
        }

        /**
         * Shadow and bold follow the button's polarity: off for negative, on otherwise. If a
         * default style was set earlier, its text colour and background are copied in, and
         * positive buttons take the template's shadow and bold flags, which start true. Because
         * the copy happens here, calling setDefaultButtonStyle after this method leaves buttons
         * already added unchanged.
         */
        public Builder addButton(String text, View.OnClickListener listener, boolean negative, int height) {
            if (buttons == null) {
                buttons = new ArrayList<>();
            }

            ButtonSpec spec = new ButtonSpec();
            spec.text = text;
            spec.listener = listener;
            spec.negative = negative;
            spec.height = height;
            spec.shadow = !negative;
            spec.bold = !negative;

            if (defaultButton != null) {
                if (spec.textColor == null && defaultButton.textColor != null) {
                    spec.textColor = defaultButton.textColor;
                }
                if (spec.background == null && defaultButton.background != null) {
                    spec.background = defaultButton.background;
                }
                if (!negative) {
                    spec.shadow = defaultButton.shadow;
                    spec.bold = defaultButton.bold;
                }
            }
            buttons.add(spec);
            return this;
        }

        /**
         * Custom views skip the default style and the negative flag. A positive height in pixels
         * fixes the view's height; 0 or less keeps the view's own layout params, or gives it full
         * width and wrap-content height if it has none.
         */
        public Builder addButton(View view, View.OnClickListener listener, int height) {
            if (buttons == null) {
                buttons = new ArrayList<>();
            }

            ButtonSpec spec = new ButtonSpec();
            spec.view = view;
            spec.listener = listener;
            spec.height = height;
            buttons.add(spec);
            return this;
        }

        /**
         * Can be called repeatedly: the same template object is reused and only its colour and
         * background are overwritten, so its shadow and bold stay at the ButtonSpec defaults.
         */
        public Builder setDefaultButtonStyle(String textColor, Drawable background) {
            if (defaultButton == null) {
                defaultButton = new ButtonSpec();
            }
            defaultButton.textColor = textColor;
            defaultButton.background = background;
            return this;
        }

        /**
         * The Context is used to create views and convert dp; the builder can go on being used
         * afterwards, because the dialog copies its button list.
         */
        public CommonDialog build(Context context) {
            return new CommonDialog(context, this);
        }
    }

    /**
     * The view tree is created in the constructor; root is the only view exposed.
     */
    private LinearLayout root;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private ImageView closeView;
    /**
     * Reassigned to a fresh LayoutParams for each child added. Earlier children keep their own
     * instances, so overwriting this reference never changes views already added.
     */
    private LinearLayout.LayoutParams contentParams;

    /**
     * Snapshot of the builder's settings taken in the constructor; setter calls on the builder
     * afterwards do not reach this dialog.
     */
    private String title;
    private String message;
    private int titleGravity = Gravity.LEFT;
    private int messageGravity = Gravity.LEFT;
    private int titleTextSize = 0;

    private Drawable icon;
    private int iconWidth;
    private int iconHeight;

    private View firstButtonView;
    private View secondButtonView;
    private View thirdButtonView;

    private String firstButtonText;
    private String secondButtonText;
    private String thirdButtonText;
    private String cancelButtonText;

    private String firstButtonTextColor;
    private String secondButtonTextColor;
    private String thirdButtonTextColor;
    private String cancelButtonTextColor;

    private boolean showClose = false;
    private boolean firstButtonShadow;
    private boolean secondButtonShadow;
    private boolean thirdButtonShadow;
    private boolean cancelButtonShadow;

    private boolean firstButtonBold = true;
    private boolean secondButtonBold = true;
    private boolean thirdButtonBold = true;
    private boolean cancelButtonBold = false;

    private Drawable firstButtonBackground;
    private Drawable secondButtonBackground;
    private Drawable thirdButtonBackground;
    private Drawable cancelButtonBackground;

    private View.OnClickListener firstButtonListener;
    private View.OnClickListener secondButtonListener;
    private View.OnClickListener thirdButtonListener;
    private View.OnClickListener cancelButtonListener;
    private View.OnClickListener closeListener;

    private List<ButtonSpec> buttons;

    /**
     * Copies all settings, then builds the views in a fixed order. initRoot must run first,
     * because every later step adds to root. The remaining calls fix the vertical order: title,
     * message, icon, buttons.
     */
    public CommonDialog(Context context, Builder builder) {
        title = builder.title;
        message = builder.message;
        titleGravity = builder.titleGravity;
        messageGravity = builder.messageGravity;
        titleTextSize = builder.titleTextSize;

        icon = builder.icon;
        iconWidth = builder.iconWidth;
        iconHeight = builder.iconHeight;

        firstButtonView = builder.firstButtonView;
        secondButtonView = builder.secondButtonView;
        thirdButtonView = builder.thirdButtonView;

        firstButtonText = builder.firstButtonText;
        secondButtonText = builder.secondButtonText;
        thirdButtonText = builder.thirdButtonText;
        cancelButtonText = builder.cancelButtonText;

        firstButtonTextColor = builder.firstButtonTextColor;
        secondButtonTextColor = builder.secondButtonTextColor;
        thirdButtonTextColor = builder.thirdButtonTextColor;
        cancelButtonTextColor = builder.cancelButtonTextColor;

        showClose = builder.showClose;
        firstButtonShadow = builder.firstButtonShadow;
        secondButtonShadow = builder.secondButtonShadow;
        thirdButtonShadow = builder.thirdButtonShadow;
        cancelButtonShadow = builder.cancelButtonShadow;

        firstButtonBold = builder.firstButtonBold;
        secondButtonBold = builder.secondButtonBold;
        thirdButtonBold = builder.thirdButtonBold;
        cancelButtonBold = builder.cancelButtonBold;

        firstButtonBackground = builder.firstButtonBackground;
        secondButtonBackground = builder.secondButtonBackground;
        thirdButtonBackground = builder.thirdButtonBackground;
        cancelButtonBackground = builder.cancelButtonBackground;

        firstButtonListener = builder.firstButtonListener;
        secondButtonListener = builder.secondButtonListener;
        thirdButtonListener = builder.thirdButtonListener;
        cancelButtonListener = builder.cancelButtonListener;
        closeListener = builder.closeListener;

        // A shallow copy, so buttons added to the builder later do not appear here; the ButtonSpec
        // objects themselves are shared.
        buttons = builder.buttons != null ? new ArrayList<ButtonSpec>(builder.buttons) : null;

        initRoot(context);

        initTitle(context);
        initMessage(context);
        initIcon(context);
        initButtons(context);
    }

    /**
     * All views exist once the constructor returns, so this returns the same finished card on
     * every call.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Fixes the card at 260dp wide with wrap-content height, 20dp padding on every side and a
     * white background rounded to a 10dp radius. For example, 260dp minus twice 20dp of padding
     * leaves 220dp of width for the content.
     */
    private void initRoot(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(p);
        root.setPadding(DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
        UiUtils.setRadiusRectangle(root, "#FFFFFFFF", DensityUtil.dp2px(context, 10));
    }

    /**
     * The title row is added to root even when there is neither a title nor a close icon, so a row
     * with an 8dp bottom margin always sits at the top. The title gets width 0 and weight 1, so it
     * fills whatever the close icon leaves; the alignment branches only move the text within that
     * span.
     */
    private void initTitle(Context context) {
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        contentParams.bottomMargin = DensityUtil.dp2px(context, 8);
        root.addView(titleContainer, contentParams);

        if (!Ut.isStringEmpty(title)) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#333333"));
            // 标题字号默认14，可配置化
            final int ts = titleTextSize > 0 ? titleTextSize : DensityUtil.dp2px(context, 14);
            // Applied in pixels, so a custom titleTextSize is not scaled by screen density.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
            UiUtils.setTextBold(titleView);
            LinearLayout.LayoutParams p;
            if (titleGravity == Gravity.CENTER || titleGravity == Gravity.CENTER_HORIZONTAL) {
                p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.weight = 1;
                p.gravity = Gravity.CENTER;
                titleView.setGravity(Gravity.CENTER);
            } else if (titleGravity == Gravity.END || titleGravity == Gravity.RIGHT) {
                p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.weight = 1;
                p.gravity = Gravity.RIGHT;
                titleView.setGravity(Gravity.RIGHT);
                // Keeps right-aligned text 16dp away from the close icon that follows it in the
                // row.
                if (showClose) {
                    p.rightMargin = DensityUtil.dp2px(context, 16);
                }
            } else {
                p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.weight = 1;
                titleView.setGravity(Gravity.LEFT);
            }
            titleContainer.addView(titleView, p);
        }

        if (showClose) {
            // When the title branch above added nothing, no child in the row has weight, so a
            // 1px-high spacer with weight 1 pushes the close icon to the right edge.
            if (Ut.isStringEmpty(title)) {
                View fake = new View(context);
                LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                fp.weight = 1;
                titleContainer.addView(fake, fp);
            }
            closeView = new ImageView(context);
            // The icon is loaded by file name from the base resources and drawn 12dp square,
            // centred vertically.
            closeView.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
            if (closeListener != null) {
                closeView.setOnClickListener(closeListener);
            }
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
            ip.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            titleContainer.addView(closeView, ip);
        }
    }

    /**
     * Skipped for a null or empty message. The text is 12dp applied in pixels, dark grey, with 4dp
     * above and 8dp below. The view spans the full width, so the alignment the user sees comes
     * from the TextView's own gravity.
     */
    private void initMessage(Context context) {
        if (!TextUtils.isEmpty(message)) {
            messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
            messageView.setTextColor(Color.parseColor("#333333"));
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            contentParams.topMargin = DensityUtil.dp2px(context, 4);
            contentParams.bottomMargin = DensityUtil.dp2px(context, 8);
            if (messageGravity == Gravity.CENTER || messageGravity == Gravity.CENTER_HORIZONTAL) {
                contentParams.gravity = Gravity.CENTER;
                messageView.setGravity(Gravity.CENTER);
            } else if (messageGravity == Gravity.END || messageGravity == Gravity.RIGHT) {
                contentParams.gravity = Gravity.RIGHT;
                messageView.setGravity(Gravity.RIGHT);
            } else {
                contentParams.gravity = Gravity.LEFT;
                messageView.setGravity(Gravity.LEFT);
            }
            root.addView(messageView, contentParams);
        }
    }

    /**
     * Skipped when no drawable was set; otherwise the icon is centred horizontally between the
     * message and the buttons.
     */
    private void initIcon(Context context) {
        if (icon != null) {
            iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            contentParams.topMargin = DensityUtil.dp2px(context, 4);
            contentParams.bottomMargin = DensityUtil.dp2px(context, 8);
            contentParams.gravity = Gravity.CENTER;
            // The builder's pixel values are used with no wrap-content fallback; for example,
            // iconWidth 0 hides the icon even when a drawable is present.
            contentParams.width = iconWidth;
            contentParams.height = iconHeight;
            root.addView(iconView, contentParams);
        }
    }

    /**
     * Merges the fixed slots and the added list into one ordered list, then lays each entry out in
     * turn: first, second, third, cancel, then the added buttons in the order they were added. For
     * each numbered slot a custom view takes priority over text, and the text is used only when
     * the string check passes.
     */
    private void initButtons(Context context) {
        List<ButtonSpec> all = new ArrayList<>();

        if (firstButtonView != null) {
            ButtonSpec s = new ButtonSpec();
            s.view = firstButtonView;
            s.listener = firstButtonListener;
            all.add(s);
        } else if (!Ut.isStringEmpty(firstButtonText)) {
            ButtonSpec s = new ButtonSpec();
            s.text = firstButtonText;
            s.textColor = firstButtonTextColor;
            s.background = firstButtonBackground;
            s.shadow = firstButtonShadow;
            s.bold = firstButtonBold;
            s.listener = firstButtonListener;
            s.negative = false;
            all.add(s);
        }

        if (secondButtonView != null) {
            ButtonSpec s = new ButtonSpec();
            s.view = secondButtonView;
            s.listener = secondButtonListener;
            all.add(s);
        } else if (!Ut.isStringEmpty(secondButtonText)) {
            ButtonSpec s = new ButtonSpec();
            s.text = secondButtonText;
            s.textColor = secondButtonTextColor;
            s.background = secondButtonBackground;
            s.shadow = secondButtonShadow;
            s.bold = secondButtonBold;
            s.listener = secondButtonListener;
            s.negative = false;
            all.add(s);
        }

        if (thirdButtonView != null) {
            ButtonSpec s = new ButtonSpec();
            s.view = thirdButtonView;
            s.listener = thirdButtonListener;
            all.add(s);
        } else if (!Ut.isStringEmpty(thirdButtonText)) {
            ButtonSpec s = new ButtonSpec();
            s.text = thirdButtonText;
            s.textColor = thirdButtonTextColor;
            s.background = thirdButtonBackground;
            s.shadow = thirdButtonShadow;
            s.bold = thirdButtonBold;
            s.listener = thirdButtonListener;
            s.negative = false;
            all.add(s);
        }

        // Cancel has no view variant and is always marked negative, so without its own colour or
        // background it takes the ColorConfig negative style.
        if (!Ut.isStringEmpty(cancelButtonText)) {
            ButtonSpec s = new ButtonSpec();
            s.text = cancelButtonText;
            s.textColor = cancelButtonTextColor;
            s.background = cancelButtonBackground;
            s.shadow = cancelButtonShadow;
            s.bold = cancelButtonBold;
            s.listener = cancelButtonListener;
            s.negative = true;
            all.add(s);
        }

        // Added buttons already carry their styling from addButton and are appended unchanged.
        if (buttons != null && !buttons.isEmpty()) {
            all.addAll(buttons);
        }

        // An entry with no view, whose text fails the same string check, is skipped without error.
        for (ButtonSpec s : all) {
            if (s.view != null) {
                // A custom view with a positive height gets fresh params: full width, that height
                // in pixels, 4dp above and below, and 1dp on each side.
                if (s.height > 0) {
                    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, s.height);
                    cp.topMargin = DensityUtil.dp2px(context, 4);
                    cp.leftMargin = DensityUtil.dp2px(context, 1);
                    cp.rightMargin = DensityUtil.dp2px(context, 1);
                    cp.bottomMargin = DensityUtil.dp2px(context, 4);
                    root.addView(s.view, cp);
                } else {
                    // Params the caller already set on the view are kept; only a view without
                    // params gets the same margins, with wrap-content height.
                    if (s.view.getLayoutParams() == null) {
                        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        cp.topMargin = DensityUtil.dp2px(context, 4);
                        cp.leftMargin = DensityUtil.dp2px(context, 1);
                        cp.rightMargin = DensityUtil.dp2px(context, 1);
                        cp.bottomMargin = DensityUtil.dp2px(context, 4);
                        s.view.setLayoutParams(cp);
                    }
                    root.addView(s.view);
                }
                // A null listener leaves any listener the view already has in place.
                if (s.listener != null) {
                    s.view.setOnClickListener(s.listener);
                }
            } else if (!Ut.isStringEmpty(s.text)) {
                IconTextButton b = createButton(context);
                b.setText(s.text);
                // An explicit background wins; otherwise a gradient with a 1dp stroke and 16dp
                // corners is built from the ColorConfig positive or negative colours.
                if (s.background != null) {
                    b.setBackground(s.background);
                } else {
                    if (s.negative) {
                        b.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                                ColorConfig.sDialogNegativeBtnColorDeep, ColorConfig
                                        .sDialogNegativeBtnColorLight,
                                ColorConfig.sDialogNegativeBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                    } else {
                        b.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                                ColorConfig.sDialogPositiveBtnColorDeep,
                                ColorConfig.sDialogPositiveBtnColorLight,
                                ColorConfig.sDialogPositiveBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                    }
                }
                // Colour strings go through Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot parse. Both custom and
                // configured colours must therefore be in a form it accepts, such as #RRGGBB.
                if (!Ut.isStringEmpty(s.textColor)) {
                    b.setTextColor(Color.parseColor(s.textColor));
                } else {
                    if (s.negative) {
                        b.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
                    } else {
                        b.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
                    }
                }
                b.openShadowEffect(s.shadow);
                // Unlike the custom-view branch, this sets the listener even when it is null.
                b.setOnClickListener(s.listener);
                if (s.bold) {
                    b.setTextBold();
                }
                // For example, the fixed slots carry height 0 and so get the 36dp default, while
                // addButton with height 120 gives a button 120px tall.
                if (s.height > 0) {
                    addButton(context, b, s.height);
                } else {
                    addButton(context, b);
                }
            }
        }
    }

    /**
     * Base style shared by every text button: 12dp text applied in pixels, centred content, and
     * zero icon and text left margins. The caller then sets the text, colours, background and
     * bold.
     */
    private IconTextButton createButton(Context context) {
        IconTextButton button = new IconTextButton(context);
        button.setBackgroundColorWithRadius("#FFFFFFFF", DensityUtil.dp2px(context, 16));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * height is in pixels. Each button has 4dp margins above and below, and these add up rather
     * than collapse in a LinearLayout, so two consecutive buttons sit 8dp apart.
     */
    private void addButton(Context context, IconTextButton button, int height) {
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        contentParams.topMargin = DensityUtil.dp2px(context, 4);
        contentParams.leftMargin = DensityUtil.dp2px(context, 1);
        contentParams.rightMargin = DensityUtil.dp2px(context, 1);
        contentParams.bottomMargin = DensityUtil.dp2px(context, 4);
        root.addView(button, contentParams);
    }

    /**
     * Default for text buttons without an explicit height: 36dp, converted to pixels before
     * delegating.
     */
    private void addButton(Context context, IconTextButton button) {
        addButton(context, button, DensityUtil.dp2px(context, 36));
    }
}
