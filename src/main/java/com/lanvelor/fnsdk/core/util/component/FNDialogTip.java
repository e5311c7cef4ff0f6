/*
 * Tip dialog with a title, a message and either one full-width button or a left and right pair,
 * built on FNBaseDialog without a layout resource. The base constructor calls createContentView,
 * which builds a ViewTip and stores it in tipView. The constructor body then applies the mode and
 * attaches one shared TipClickListener that routes clicks to the overridable button hooks. The
 * hooks are empty, and a click never closes the dialog unless an override calls dismiss. Setters
 * return this for chaining and do nothing once tipView is released on dismissal.
 */
package com.lanvelor.fnsdk.core.util.component;

import static com.lanvelor.fnsdk.core.util.ScreenUtil.dpiToPx;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * 提示弹窗，支持单按钮与双按钮模式
 *
 */
public class FNDialogTip extends FNBaseDialog {

    public final static int mode_single_button = 0;
    public final static int mode_two_button = 1;
    ViewTip tipView;
    /**
     * Field initializers run only after the base constructor returns, so this listener is still
     * null inside createContentView; that is why the buttons receive it in the constructor bodies.
     */
    private View.OnClickListener clickListener = new TipClickListener(this);

    public FNDialogTip(Context context, int mode) {
        super(context);
        // tipView was assigned during super(); it has no initializer, so that value survives into
        // this body.
        if (tipView != null) {
            tipView.setMode(mode);
            tipView.leftButton.setOnClickListener(clickListener);
            tipView.rightButton.setOnClickListener(clickListener);
            tipView.singleButton.setOnClickListener(clickListener);
        }

    }

    /**
     * @param context
     * @param mode 模式
     * @param cancel false表示点击弹窗外部可以取消
     */
    public FNDialogTip(Context context, int mode, boolean cancel) {
        super(context, cancel);

        if (tipView != null) {
            tipView.setMode(mode);

            tipView.leftButton.setOnClickListener(clickListener);
            tipView.rightButton.setOnClickListener(clickListener);
            tipView.singleButton.setOnClickListener(clickListener);
        }

    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onBackPressed() {
        // The back key always dismisses, whichever constructor was used.
        dismiss();
    }

    @Override
    protected void createContentView() {
        RelativeLayout root = new RelativeLayout(context);
        ViewTip tip = new ViewTip(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Width is fixed in dp by orientation at build time, for example 380dp in landscape and
        // 340dp in portrait; the height wraps the tip content.
        rl.width = dpiToPx(ScreenUtil.isLandscape() ? ViewTheme.width_landscape : ViewTheme.width_portrait);
        root.addView(tip.getView(), rl);
        this.tipView = tip;

        contentView = root;

    }

    /**
     * 单按钮点击事件，子类重写
     */
    protected void onSingleButtonClicked() {

    }

    /**
     * 左按钮点击事件，子类重写
     */
    protected void onLeftButtonClicked() {

    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (tipView != null) {
            // Releasing drops the tip's context, and nulling tipView turns every later setter into
            // a no-op.
            tipView.release();
            tipView = null;
        }

    }


    public FNDialogTip setTitle(String title) {
        if (tipView != null) {
            tipView.titleView.setTitleText(title);
        }
        return this;
    }

    public FNDialogTip setMsg(String msg) {
        if (tipView != null) {
            tipView.msgView.setText(msg);
        }
        return this;
    }

    public FNDialogTip setMsgSpan(SpannableString msg) {
        if (tipView != null) {
            tipView.msgView.setText(msg);
        }
        return this;
    }

    /**
     * 右按钮点击事件，子类重写
     */
    protected void onRightButtonClicked() {
    }

    public FNDialogTip setLeftButtonText(String text) {
        if (tipView != null) {
            tipView.leftButton.setText(text);
        }
        return this;
    }

    public FNDialogTip setRightButtonText(String text) {
        if (tipView != null) {
            tipView.rightButton.setText(text);
        }
        return this;
    }

    //设置中间按钮
    public FNDialogTip setSingleButtonText(String text) {
        if (tipView != null) {
            tipView.singleButton.setText(text);
        }
        return this;
    }

}
