/*
 * Builds a full-area busy overlay for the login UI: a centred, rounded dark box that holds a
 * spinning progress indicator above one line of grey text. The constructor assembles the whole
 * tree on the inherited layoutAll and leaves it GONE, so nothing shows until showMessage makes it
 * VISIBLE and starts a continuous rotation on the spinner. hideLoading reverses both steps. While
 * the overlay is shown, touches on it are swallowed.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CenterTextView;

public final class LoadingOverlayView extends ViewBase {

    final ViewGroup container;
    final ProgressBar spinner;
    final CenterTextView messageView;

    public LoadingOverlayView(Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Orientation is checked only once, here, by comparing screen width with height, so the
        // overlay keeps these sizes if the device is rotated later.
        if (DensityUtil.getScreenWidth(context) > DensityUtil.getScreenHeight(context)) {
            layoutParams.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_LANDSCAPE);
            layoutParams.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {
            layoutParams.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_PORTRAIL);
            layoutParams.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_PORTRAIL);
        }
        layoutAll.setLayoutParams(layoutParams);
        // Returning true consumes every touch that reaches the overlay, so taps do not fall
        // through to the views behind it while loading is shown.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ViewGroup container = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        containerParams.width = DensityUtil.dp2px(context, 150f);
        containerParams.height = DensityUtil.dp2px(context, 150f);
        container.setLayoutParams(containerParams);
        // Both gradient stops are the same colour, which gives a flat translucent fill; the 5dp
        // corner radius then rounds the 150dp square.
        GradientDrawable contentBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xF2000000, 0xF2000000});
        contentBg.setCornerRadius(DensityUtil.dp2px(context, 5));
        container.setBackgroundDrawable(contentBg);
        this.container = container;
        layoutAll.addView(this.container);

        spinner = new ProgressBar(context);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER;
        spinnerParams.width = DensityUtil.dp2px(context, 80f);
        spinnerParams.height = DensityUtil.dp2px(context, 80f);
        // In a FrameLayout a centred child is offset by topMargin minus bottomMargin, so this
        // lifts the 80dp spinner by 12dp. Its top sits at (150-80)/2-12 = 23dp, which leaves room
        // for the text anchored 12dp above the box's bottom edge.
        spinnerParams.bottomMargin = DensityUtil.dp2px(context, 12f);
        spinner.setLayoutParams(spinnerParams);
        spinner.setIndeterminate(true);
        Drawable spinnerDrawable = BaseResourceUtils.getDrawableWithNoCache("base_login_loading_circle.png");
        spinner.setIndeterminateDrawable(spinnerDrawable);
        container.addView(spinner);

        CenterTextView messageView = new CenterTextView(context);
        FrameLayout.LayoutParams gvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        gvParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        gvParams.bottomMargin = DensityUtil.dp2px(context, 12f);
        messageView.setPadding(0, 0, 0, DensityUtil.dp2px(context, 0f));
        messageView.setLayoutParams(gvParams);
        // The size is given in pixels converted from dp, so it follows screen density but ignores
        // the user's font-scale setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        messageView.setTextColor(Color.LTGRAY);
        container.addView(messageView);
        this.messageView = messageView;

        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Swaps the image that the indeterminate progress bar draws; the rotation from showMessage
     * still applies, because it animates the whole view.
     */
    public void setSpinnerDrawable(Drawable drawable) {
        if (spinner != null) {
            spinner.setIndeterminateDrawable(drawable);
        }
    }

    public void showMessage(String message) {
        // A null message becomes empty text, and the text is updated on every call, even while the
        // overlay is already visible.
        messageView.setText(message == null ? "" : message);
        // The rotation is started only when the overlay was hidden, so repeated calls while it is
        // visible change the text without restarting the spin.
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One full turn every 1000 ms about the spinner's own centre, repeating forever; the
            // linear interpolator keeps the speed constant.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            spinner.clearAnimation();
            spinner.startAnimation(rotateAnimation);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        // Clearing the animation stops the infinite rotation on the hidden view, and the next
        // showMessage starts a fresh one.
        layoutAll.setVisibility(View.GONE);
        spinner.clearAnimation();
    }
}
