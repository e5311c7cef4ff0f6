package com.lanvelor.fn.common.realname.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text on a dark rounded box, hidden until shown.
 */
class LoadingView {
    private final LinearLayout view;
    private final TextView text;

    LoadingView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int pad = DimenUtil.dp2px(12);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DimenUtil.dp2px(6));
        view.setBackgroundDrawable(bg);
        view.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        view.addView(text);
        view.setVisibility(View.GONE);
        view.setClickable(true);
    }

    View getView() {
        return view;
    }

    void show(String message) {
        text.setText(message);
        view.setVisibility(View.VISIBLE);
    }

    void hide() {
        view.setVisibility(View.GONE);
    }
}
