package com.lanvelor.fnsdk.core.util.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A permission dialog with a title, a message, a cancel button and a button to the app's settings;
 * subclasses decide what the buttons do.
 */
public abstract class GrantDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mOk;
    private final Button mCancel;

    public GrantDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancel = button(context, Color.LTGRAY, Color.BLACK);
        mOk = button(context, 0xff2e7d32, Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mCancel, lp);
        buttons.addView(mOk, lp);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGotoSettings();
            }
        });
    }

    private static Button button(Context context, int bg, int fg) {
        Button b = new Button(context);
        b.setBackgroundColor(bg);
        b.setTextColor(fg);
        return b;
    }

    private static int dp(Context context, int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    public GrantDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public GrantDialog message(String message) {
        mMessage.setText(message);
        return this;
    }

    public GrantDialog btnOk(String text) {
        mOk.setText(text);
        return this;
    }

    public GrantDialog btnCancel(String text) {
        mCancel.setText(text);
        return this;
    }

    public abstract void onClickCancel();

    public abstract void onClickGotoSettings();
}
