/*
 * Floating speech bubble showing a single-line greeting in white text on a nine-patch background
 * that matches a state value. init prepares two translated messages and maps each state to a
 * file-name suffix (-1 and 1 to right, 0 to left); createView builds the TextView with the first
 * message, and the constructor switches to the birthday text when birthdayGift is 1. Backgrounds
 * are cached per state in styleDrawables until setStyleKey or release clears them, and
 * onStateChanged loads the one for the new state.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;

import java.util.ArrayList;

public class SayHelloView extends FloatWindow {
    private ArrayList<String> messages;
    private TextView textView;

    /**
     * Cache keyed by state, holding images for the current styleKey only, so changing the key must
     * clear it.
     */
    private SparseArray<Drawable> styleDrawables;
    private SparseArray<String> styleSuffixes;
    private String styleKey;

    public SayHelloView(Context context, WindowViewManager viewManager, AppConfig appConfig) {
        super(context, viewManager);

        // Shows the second list entry's text in place of the first greeting.
        if (appConfig != null && 1 == appConfig.birthdayGift) {
            textView.setText(LanguageManager.translate("\u6233\u6211\u9818\u53d6\u4e00\u4efd\u751f\u65e5\u865b\u5bf6(\u3003\u2200\u3003)"));
        }
    }

    @Override
    protected void init() {
        super.init();
        messages = new ArrayList<String>();
        messages.add(LanguageManager.translate("Hi~ \u6b61\u8fce\uff01(*^__^*) ~~~"));
        messages.add(LanguageManager.translate("\u6233\u6211\u9818\u53d6\u4e00\u4efd\u751f\u65e5\u865b\u5bf6(\u3003\u2200\u3003)"));

        styleDrawables = new SparseArray<Drawable>();
        styleSuffixes = new SparseArray<String>();
        styleSuffixes.put(-1, "_right");
        styleSuffixes.put(0, "_left");
        styleSuffixes.put(1, "_right");

        styleKey = "0";
    }

    @Override
    protected View createView() {
        textView = new TextView(context) {
            @Override
            public boolean isFocused() {
                return true;
            }
        };

        // Size is given in pixels after converting 16dp, so it does not follow the user's
        // font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(16));
        textView.setTextColor(Color.WHITE);
        textView.setText(messages.get(0));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Long messages are cut to one line ending in an ellipsis.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Starts with the state -1 image, the right-side one, regardless of the window's current
        // state.
        textView.setBackgroundDrawable(loadBackground(-1));

        return textView;
    }

    public void setStyleKey(String styleKey) {
        // Clearing first keeps images loaded for the previous key from being reused.
        styleDrawables.clear();
        this.styleKey = styleKey;
        refreshBackground(getState());
    }

    private void refreshBackground(int state) {
        textView.setBackgroundDrawable(loadBackground(state));
        textView.invalidate();
    }

    /**
     * For styleKey "0" and state 1 this loads assi_sayhello_style_0_right.9.png at xhdpi density;
     * a state with no suffix puts the text "null" into the name.
     */
    private Drawable loadBackground(int state) {
        Drawable d = styleDrawables.get(state);
        if (d == null) {
            d = DrawableLoader.getDrawableForDensity(
                    "assi_sayhello_style_" + styleKey + styleSuffixes.get(state) + ".9.png",
                    UiHelper.xhdpiValue
            );
            if (d == null) {
                // fall back to the default style
                styleKey = "1";
                d = DrawableLoader.getDrawableForDensity(
                        "assi_sayhello_style_" + styleKey + styleSuffixes.get(state) + ".9.png",
                        UiHelper.xhdpiValue
                );
            }
            // A null result is stored as well, but get then returns null again, so the load is
            // retried on the next call.
            styleDrawables.put(state, d);
        }
        return d;
    }

    @Override
    protected void onStateChanged(int oldState, int state) {
        refreshBackground(state);
    }

    @Override
    public View getContentView() {
        return textView;
    }

    public void release() {
        // messages is empty afterwards, so createView's messages.get(0) would fail until init
        // fills the list again.
        hide();
        messages.clear();
        styleDrawables.clear();
    }
}
