/*
 * Builds a login-progress panel: a translucent rounded box that stacks a message line, a row with
 * a localized label and a small spinning circle, and a switch-account button that starts hidden.
 * The constructor assembles everything on the inherited layoutAll and hides it. showMessage and
 * showMessageWithTitle fill the message through setStyledMessage, then reveal the panel and start
 * the circle's rotation if the panel was hidden; hideLoading hides the panel and stops the
 * rotation. switchButton is public so callers can show it and attach their own click handling, and
 * touches on the panel are swallowed.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;
import com.welvaren.utils.Ut;

public class LoginLoadingView extends ViewBase {

    final ViewGroup container;
    final TextView messageView;
    final View loadingView;
    public final View switchButton;

    public LoginLoadingView(Context context) {
        super(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        int pad = dpToPx(20f);
        int padH = dpToPx(20f);
        layoutAll.setLayoutParams(layoutParams);
        // This adds 20dp of padding on every side of layoutAll, around the fixed-size box.
        layoutAll.setPadding(padH, pad, padH, pad);
        // Returning true consumes each touch on the panel, so it does not reach the views behind
        // it while login is in progress.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LinearLayout container = new LinearLayout(context);
        // -1 is MATCH_PARENT, but both dimensions are overwritten just below with a fixed
        // 280x100dp.
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(-1, -1);
        clp.width = DensityUtil.dp2px(context, 280f);
        clp.height = DensityUtil.dp2px(context, 100f);
        clp.gravity = Gravity.CENTER;
        container.setLayoutParams(clp);
        // Both stops share one colour, which gives a flat translucent fill with 5dp rounded
        // corners.
        GradientDrawable contentBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x8F000000, 0x8F000000});
        contentBg.setCornerRadius(DensityUtil.dp2px(context, 5));
        container.setBackgroundDrawable(contentBg);
        container.setGravity(Gravity.CENTER);
        ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
        layoutAll.addView(container);
        this.container = container;

        // This first child of the vertical container holds the text set by setStyledMessage; the
        // 10dp side margins keep long messages away from the box edges.
        TextView gv = newTextView(16, Color.WHITE);
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        glp.leftMargin = dpToPx(10f);
        glp.rightMargin = dpToPx(10f);
        gv.setGravity(Gravity.CENTER);
        gv.setLayoutParams(glp);
        ((LinearLayout) this.container).addView(gv);
        messageView = gv;

        // A horizontal row, 3dp below the message, that centres the fixed label and the spinning
        // circle side by side.
        LinearLayout xuan = new LinearLayout(context);
        LinearLayout.LayoutParams konglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        konglp.topMargin = dpToPx(3f);
        xuan.setLayoutParams(konglp);
        xuan.setOrientation(LinearLayout.HORIZONTAL);
        xuan.setGravity(Gravity.CENTER);
        ((LinearLayout) this.container).addView(xuan);
        TextView tv1 = newTextView(16, Color.WHITE);
        LinearLayout.LayoutParams tvlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv1.setLayoutParams(tvlp2);
        // The label text is looked up through BaseLanguageUtils by key.
        tv1.setText(BaseLanguageUtils.getValue("正在登入"));
        xuan.addView(tv1);
        // A plain View whose 16dp background is the circle image; showMessageWithTitle rotates
        // this view, so the image spins in place.
        View groupImg = new View(context);
        LinearLayout.LayoutParams glprojectImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        glprojectImg.width = dpToPx(16f);
        glprojectImg.height = dpToPx(16f);
        groupImg.setLayoutParams(glprojectImg);
        groupImg.setBackgroundDrawable(BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png"));
        loadingView = groupImg;
        xuan.addView(loadingView);

        // The two colours passed are the same value, so the two backgrounds built in
        // createSwitchButton are identical.
        View xuanBtn = createSwitchButton(context, new int[]{ViewFrame.THEME_COLOR_UN_CLICK, ViewFrame.THEME_COLOR_UN_CLICK});
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.topMargin = dpToPx(10f);
        xuanBtn.setLayoutParams(lp3);
        ((LinearLayout) this.container).addView(xuanBtn);
        // Hidden at first; callers reach it through the public switchButton field to show it.
        xuanBtn.setVisibility(View.GONE);
        this.switchButton = xuanBtn;

        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Builds a rounded row made of an icon and a label. colors[0] and colors[1] each become a flat
     * background with 3dp corners, and the pair is handed to BaseResourceUtils.getDrawable. The
     * array needs at least two entries, or the indexing throws.
     */
    private View createSwitchButton(Context context, int colors[]) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(dpToPx(10f), dpToPx(5f), dpToPx(10f), dpToPx(5f));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg001 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[0], colors[0]});
        GradientDrawable bg002 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[1], colors[1]});
        bg001.setCornerRadius(DensityUtil.dp2px(context, 3f));
        bg002.setCornerRadius(DensityUtil.dp2px(context, 3f));
        Drawable drawable = BaseResourceUtils.getDrawable(bg001, bg002);
        linearLayout.setBackground(drawable);
        linearLayout.setGravity(Gravity.CENTER);

        Drawable drawableImg = BaseResourceUtils.getDrawable("base_login_btn_icon_switch.png");
        ImageView img = new ImageView(context);
        LinearLayout.LayoutParams cllp00 = ViewStyleUtils.createDrawableLayoutParams(context, drawableImg, 16f);
        img.setLayoutParams(cllp00);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setBackgroundDrawable(drawableImg);
        linearLayout.addView(img);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tl.weight = 1f;
        tl.leftMargin=DensityUtil.dp2px(context,10f);
        textView.setLayoutParams(tl);
        // The size is given in pixels converted from dp, so the label follows density but not the
        // user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        textView.setTextColor(Color.WHITE);
        textView.setText(BaseLanguageUtils.getValue("切換帳號"));
        linearLayout.addView(textView);
        return linearLayout;
    }

    protected void setStyledMessage(String title, String username, String message) {
        // When Ut.isStringEmpty does not report the title as empty, a newline is appended so that
        // the rest starts on the next line; otherwise the title is used as it is.
        String subTitle = Ut.isStringEmpty(title) ? title : (title + "\n");
        // Without a username the text is plain, with no colour or bold; for example title "Hi" and
        // message "x" give "Hi\nx".
        if (username == null || username.length() == 0) {
            String all = subTitle + message;
            messageView.setText(all);
            return;
        }

        // The spans cover only the username. For example, subTitle "Hi\n" (3 chars) and username
        // "bob" give the range [3,6), which is coloured and bold; the message appended afterwards
        // falls outside the range.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(subTitle);
        builder.append(username);
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(ColorConfig.sAutoLoginTextColor)), subTitle.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), subTitle.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(message);
        messageView.setText(builder);
    }

    public void showMessage(String message) {
        // The title is empty, so the message alone makes up the text.
        showMessageWithTitle("", message);
    }

    public void showMessageWithTitle(String title, String message) {
        // The message goes into the username slot, so when it is non-empty it is drawn bold and in
        // the auto-login colour after the title; the trailing message part is empty.
        setStyledMessage(title, message, "");
        // Starting the rotation only when the panel is hidden means repeated calls update the text
        // without restarting the spin.
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One turn per second about the circle's own centre, repeating indefinitely at
            // constant speed.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loadingView.clearAnimation();
            loadingView.startAnimation(rotateAnimation);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        layoutAll.setVisibility(View.GONE);
        // Stopping the rotation here lets the next show start a fresh one.
        loadingView.clearAnimation();
    }
}
