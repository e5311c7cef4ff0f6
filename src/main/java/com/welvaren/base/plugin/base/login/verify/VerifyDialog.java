/*
 * Replaces the inherited captcha dialog layout with a white rounded card centered in a frame. The
 * card is sized from the landscape constants and shrunk to fit the screen, leaving 10 dp on each
 * side. initView fills the inherited btnClose, btnRefresh and mLayoutContent fields. The close and
 * refresh buttons share the onClick listener, and the refresh button starts hidden. initTimer is
 * overridden with an empty body, so this class sets up no timer.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.R;
import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;

/**
 * ui - 验证码对话框 覆写父类的initView方法，支持外接布局
 */
class VerifyDialog extends CaptchaDialog {

    @Override
    public void initView(Context context) {
        // Runs before any dpiToPx call or screen-size read below.
        Config.init(context);

        FrameLayout layoutFrame = new FrameLayout(context);
        // The frame becomes the dialog content first; the card is then centered inside it by
        // layout gravity.
        mDiaLog.setContentView(layoutFrame);

        RelativeLayout layoutContent = new RelativeLayout(context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };

        FrameLayout.LayoutParams layoutContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutContentParams.gravity = Gravity.CENTER;
        layoutContentParams.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
        layoutContentParams.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);

        // 限制在屏幕范围内，四周各留10dp
        int w = Config.screenWidth - Config.dpiToPx(10.0F) * 2;
        int h = Config.screenHeight - Config.dpiToPx(10.0F) * 2;

        if (layoutContentParams.width > w) {
            layoutContentParams.width = w;
        }
        if (layoutContentParams.height > h) {
            layoutContentParams.height = h;
        }

        layoutContent.setLayoutParams(layoutContentParams);
        layoutContent.setGravity(Gravity.CENTER_HORIZONTAL);

        final int radius = Config.dpiToPx(13.0F);
        // Both gradient stops are white, so this is a solid white fill that exists to carry the
        // corner radius.
        final GradientDrawable boundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM , new int[]{Color.WHITE, Color.WHITE});
        boundDrawable.setCornerRadius(radius);
        layoutContent.setBackground(boundDrawable);// 设置带圆角
        layoutFrame.addView(layoutContent);

        final ImageButton btnCloseTemp = new ImageButton(context);

        Drawable iconClose = BaseResourceUtils.getDrawable("icon_close.png");
        btnCloseTemp.setImageDrawable(iconClose);
        final int padding = Config.dpiToPx(12);// icon距离边缘
        btnCloseTemp.setPadding(padding,padding,padding,padding);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The size adds 12 dp per side for the padding, leaving BTN_CLOSE_SIZE for the icon. The
        // margins subtract that 12 dp again, so the icon edge sits FRAME_PADDING_LEFT from the
        // card's top and right.
        rParams.width = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        rParams.height = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12) ;
        rParams.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        btnCloseTemp.setLayoutParams(rParams);
        btnCloseTemp.setBackground(null);
        btnCloseTemp.setScaleType(ImageView.ScaleType.FIT_XY);
        btnCloseTemp.setOnClickListener(onClick);
        // The refresh button's LEFT_OF rule points at this id, so it must be set for that button
        // to line up beside this one.
        btnCloseTemp.setId(R.id.ssjjPublicDialogCloseBtn);
        btnClose = btnCloseTemp;

        layoutContent.addView(btnClose);

        final ImageButton btnRefreshTemp = new ImageButton(context);
        // Same padding and size rules as the close button, placed at the same top offset directly
        // to its left.
        btnRefreshTemp.setImageDrawable(iconClose);
        btnRefreshTemp.setPadding(padding,padding,padding,padding);

        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams2.width = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        rParams2.height = Config.dpiToPx(BTN_CLOSE_SIZE + 12 * 2);
        rParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rParams2.addRule(RelativeLayout.LEFT_OF, R.id.ssjjPublicDialogCloseBtn);
        rParams2.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        btnRefreshTemp.setLayoutParams(rParams2);
        btnRefreshTemp.setBackground(null);
        btnRefreshTemp.setScaleType(ImageView.ScaleType.FIT_XY);
        btnRefreshTemp.setOnClickListener(onClick);
        btnRefresh = btnRefreshTemp;

        layoutContent.addView(btnRefresh);// 刷新按钮，显示隐藏
        // Starts hidden and sends its clicks to the same onClick as the close button.
        btnRefresh.setVisibility(View.GONE);

        TextView tvCaptchaTitleTemp = new TextView(context);

        RelativeLayout.LayoutParams tvTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitleLayoutParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);
        // This left margin equals the content holder's side margins, so the title and the content
        // share one left edge.
        tvTitleLayoutParams.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        tvCaptchaTitleTemp.setLayoutParams(tvTitleLayoutParams);
        tvCaptchaTitleTemp.getPaint().setFakeBoldText(true);
        tvCaptchaTitleTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(20.0F));
        tvCaptchaTitleTemp.setTextColor(0xff333333);
        tvCaptchaTitleTemp.setText(BaseLanguageUtils.getValue("安全驗證"));
        tvCaptchaTitleTemp.setId(R.id.ssjjPublicDialogTitleTV);
        layoutContent.addView(tvCaptchaTitleTemp);// 标题栏样式

        RelativeLayout rLayoutTemp = new RelativeLayout(context);

        final RelativeLayout.LayoutParams layoutHolderParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Fills the card below the title, with FRAME_PADDING_LEFT margins on the left, right and
        // bottom and none on top.
        layoutHolderParams.addRule(RelativeLayout.BELOW, R.id.ssjjPublicDialogTitleTV);
        layoutHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutHolderParams.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(0.0F),
                Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(FRAME_PADDING_LEFT));

        rLayoutTemp.setLayoutParams(layoutHolderParams);
        layoutContent.addView(rLayoutTemp);
        mLayoutContent = rLayoutTemp;// 内容展示holder/包裹层，内部的layout可进行调整
    }

    @Override
    public void initTimer() {
        // nothing to do
    }
}
