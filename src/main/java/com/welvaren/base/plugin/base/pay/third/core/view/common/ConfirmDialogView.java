/*
 * Builds a fixed-size confirmation card in code. A Builder collects the title, message, button
 * text and click listener, and create passes it to the constructor, which copies the four values
 * and then adds a title, a message and a button to rootView. The three init methods share the
 * params field and read the copied values, so they run after the copy. The message is stretched
 * between title and button through the view IDs 10701 and 10703, which ties the three views
 * together.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;

public class ConfirmDialogView extends AbstractPayView {

    /**
     * Each setter returns the same builder so calls can be chained; a value never set stays null
     * and is handed to the TextView or the click handler as null.
     */
    public static class Builder {

        private String title;

        private String message;

        private String buttonText;

        private View.OnClickListener clickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Returns a new view on every call and copies the builder's current values, so setter
         * calls made afterwards do not change a view already created.
         */
        public ConfirmDialogView create(Context context) {
            return new ConfirmDialogView(context, this);
        }

    }

    private TextView titleView;

    private TextView messageView;

    private TextView confirmButton;

    /**
     * Scratch layout params reused by each init method; each one assigns a fresh object before
     * adding rules, so no rule carries over from one child to the next.
     */
    private RelativeLayout.LayoutParams params;

    private String title;

    private String message;

    private String buttonText;

    private View.OnClickListener clickListener;


    public ConfirmDialogView(Context context, Builder builder) {
        super(context);
        this.title = builder.title;
        this.message = builder.message;
        this.buttonText = builder.buttonText;
        this.clickListener = builder.clickListener;

        //以上为属性值赋值

        createRootLayout(context);

        //创建标题标签
        initTitle(context);

        //创建描述标签
        initMessage(context);

        //创建确认按钮
        initButton(context);
    }

    @Override
    public void setUp() {

    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        // Fixed size of 320 by 240 units passed through DensityUtils.toPx, with a white rounded
        // background of radius 8; the message gets whatever height is left between title and
        // button.
        RelativeLayout root = new RelativeLayout(context);
        root.setId(1007);
        root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.toPx(context, 320), DensityUtils.toPx(context, 240)));
        UiUtils.setRadiusRectangle(root, "#FFFFFF",DensityUtils.toPx(context, 8));

        return root;
    }

    @Override
    protected void buildRoot(Context context) {

    }

    private void initTitle(Context context) {
        titleView = new TextView(context);
        titleView.setId(10701);
        titleView.setTextSize(18);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));

        // Centered horizontally, 24 units from the top; the message is anchored below this view
        // through its ID 10701.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = DensityUtils.toPx(context, 24);
        titleView.setLayoutParams(params);
        rootView.addView(titleView);
    }

    private void initMessage(Context context) {
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setId(10702);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#FF1A1A1A"));
        messageView.setTextSize(14);

        // Height 0 with both BELOW 10701 and ABOVE 10703 makes RelativeLayout size the message to
        // the gap between title and button. The button is added later, but RelativeLayout resolves
        // sibling IDs at layout time, so the addView order does not matter here.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        params.leftMargin = DensityUtils.toPx(context, 24);
        params.topMargin = DensityUtils.toPx(context, 20);
        params.rightMargin = DensityUtils.toPx(context, 24);
        params.bottomMargin = DensityUtils.toPx(context, 20);

        params.addRule(RelativeLayout.BELOW, 10701);
        params.addRule(RelativeLayout.ABOVE, 10703);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        messageView.setLayoutParams(params);
        rootView.addView(messageView);
    }

    private void initButton(Context context) {
        confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setId(10703);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.toPx(context, 24));
        confirmButton.setTextSize(16);
        confirmButton.setText(buttonText);
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        // The builder's listener is attached as is; nothing in this class dismisses the card when
        // the button is pressed.
        confirmButton.setOnClickListener(clickListener);

        // 42 units high and 12 units above the bottom edge; the button's top edge is the lower
        // bound of the message area.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.toPx(context, 42));
        params.bottomMargin = DensityUtils.toPx(context, 12);
        params.leftMargin = DensityUtils.toPx(context, 24);
        params.rightMargin = DensityUtils.toPx(context, 24);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        confirmButton.setLayoutParams(params);
        rootView.addView(confirmButton);
    }
}
