/*
 * Builds the tip dialog's body in code: a RelativeLayout holding a ViewTitle at the top, a message
 * TextView below it, and three confirm buttons below the message. The left and right buttons form
 * the two-button row, and in single-button mode the full-width single button takes their place;
 * setMode decides which are visible. Colors, text sizes and button widths are read from ViewTheme
 * and the current orientation while the views are built.
 */
package com.lanvelor.fnsdk.core.util.component;

import static com.lanvelor.fnsdk.core.util.ScreenUtil.dpiToPx;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

public class ViewTip extends ViewBase {

    public final static int mode_single_button = 0;
    public final static int mode_two_button = 1;
    public ViewTitle titleView;
    public TextView msgView;
    public Button leftButton;
    public Button rightButton;
    public Button singleButton;
    private RelativeLayout root;
    private int mode;
    /**
     * These ids let the RelativeLayout BELOW rules find the title and message; the rules resolve
     * by id, so each must be distinct within this layout.
     */
    private int titleId = 12013;
    private int msgId = 12014;
    private int leftButtonId = 12015;
    private int rightButtonId = 12016;
    private int singleButtonId = 12017;

    public ViewTip(Context context) {
        super(context);
        initViews();
        // mode is still 0 here, so a new tip starts in single-button mode until the owner calls
        // setMode.
        setMode(mode);
    }

    private void initViews() {
        this.root = new RelativeLayout(this.context);
        this.root.setBackgroundColor(ViewTheme.colorBackground);
        // The 16dp side padding narrows the space the button row must fit into; see the widths in
        // ViewTheme.
        this.root.setPadding(dpiToPx(16), dpiToPx(6), dpiToPx(16), dpiToPx(12));

        this.titleView = new ViewTitle(this.context);
        titleView.setId(titleId);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.root.addView(this.titleView.getView(), titleLp);

        this.msgView = new TextView(context);
        this.msgView.setId(msgId);
        // The theme's main size in dp is converted to pixels, for example 19dp with theme_orange.
        this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpiToPx(ViewTheme.sizeTextMain));
        // The scrolling movement method lets a long message be scrolled by touch inside the
        // TextView.
        this.msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.msgView.setTextColor(ViewTheme.colorTextMain);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, titleId);
        lp.setMargins(dpiToPx(3), dpiToPx(10), 0, 0);
        this.root.addView(this.msgView, lp);
        initButtons();
    }

    /**
     * 创建左、右及单个按钮，均位于消息文本下方
     */
    private void initButtons() {
        this.leftButton = ViewBase.newConfirmButton(context, "", ViewTheme.sizeTextBigButton);
        this.leftButton.setId(leftButtonId);
        // With no horizontal rule, the left button sits at the parent's left edge; the right
        // button is aligned right, and the leftover width becomes the gap between them.
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Width is chosen once, from the orientation at the moment the view is built.
        leftLp.width = ScreenUtil.isLandscape() ? dpiToPx(ViewTheme.width_button_landscape) : dpiToPx(ViewTheme.width_button_portrait);
        leftLp.height = dpiToPx(50);
        leftLp.setMargins(0, dpiToPx(30), 0, 0);
        leftLp.addRule(RelativeLayout.BELOW, msgId);
        this.root.addView(this.leftButton, leftLp);

        this.rightButton = ViewBase.newConfirmButton(context, "", ViewTheme.sizeTextBigButton);
        this.rightButton.setId(rightButtonId);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        rightLp.width = ScreenUtil.isLandscape() ? dpiToPx(ViewTheme.width_button_landscape) : dpiToPx(ViewTheme.width_button_portrait);
        rightLp.height = dpiToPx(50);
        rightLp.setMargins(0, dpiToPx(30), 0, 0);
        rightLp.addRule(RelativeLayout.BELOW, msgId);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.root.addView(this.rightButton, rightLp);

        this.singleButton = ViewBase.newConfirmButton(context, "", ViewTheme.sizeTextBigButton);
        this.singleButton.setId(singleButtonId);
        // The single button spans the full content width and starts hidden; the constructor's
        // setMode call makes it visible again.
        LayoutParams singleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        singleLp.height = dpiToPx(50);
        singleLp.setMargins(0, dpiToPx(30), 0, 0);
        singleLp.addRule(RelativeLayout.BELOW, msgId);

        this.root.addView(this.singleButton, singleLp);
        this.singleButton.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this.root;
    }

    /**
     * Any value other than the two constants is ignored, leaving the previous mode and button
     * visibility in place.
     */
    public void setMode(int mode) {
        if (mode == mode_single_button) {
            this.mode = mode;
            this.leftButton.setVisibility(View.GONE);
            this.rightButton.setVisibility(View.GONE);
            this.singleButton.setVisibility(View.VISIBLE);

        } else if (mode == mode_two_button) {
            this.mode = mode;
            this.leftButton.setVisibility(View.VISIBLE);
            this.rightButton.setVisibility(View.VISIBLE);
            this.singleButton.setVisibility(View.GONE);
        }
    }

}
