/*
 * Builds the agreement consent screen that the base protocol view shows before play. initView runs
 * five builders in a fixed order, each adding to a container the previous one created: root,
 * central panel, title, agreement box, then button row. The two agreement rows and both buttons
 * are stored in inherited fields, and all of them get the inherited mOnClick listener, so click
 * handling lives in BaseProtocolView. Text sizes, fonts and spacing vary by the current language:
 * Japanese swaps in a bundled typeface, and Russian uses smaller text and tighter spacing.
 */
package com.welvaren.customui.universal.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;

public class UniversalProtocolView extends BaseProtocolView {
    private static final String protocolContent = "您需要同意《用戶協議》和《隱私協議》才能使用遊戲，請在確認以上內容的基礎上再點擊「同意」進入遊戲遊玩。";
    private LinearLayout mMainLayout;
    private TextView mTvTitle;
    private LinearLayout mLlContent;
    private LinearLayout mLayoutButton;
    private LinearLayout.LayoutParams mLayoutParams;
    private TextView mTvContent;

    public UniversalProtocolView(Context context) {
        super(context);
    }

    @Override
    protected String getProtocolOneUrl() {
        // Reads the agreement address from custom UI string data under the user_agreement_url key.
        // The privacy address below is read the same way under user_privacy_url.
        return CustomUiManager.getStringData("user_agreement_url");
    }

    @Override
    protected String getProtocolTwoUrl() {
        return CustomUiManager.getStringData("user_privacy_url");
    }

    @Override
    protected void initView(Context context) {
        // Order matters: each later builder adds to mRootLayout or mMainLayout, which would still
        // be null if its creator had not run first.
        initRootLayout(context);
        initMainLayout(context);
        initTitleLayout(context);
        initContentLayout(context);
        initButtonLayout(context);
    }

    private void initRootLayout(Context context) {
        // mRootLayout is inherited. It is a vertical LinearLayout with centered gravity, so the
        // single panel added later sits in the middle of the unified-size area.
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setGravity(Gravity.CENTER);
        // Uses FrameLayout params with the shared unified size from UniversalLoginUiConfig,
        // converted to pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        mRootLayout.setLayoutParams(layoutParams);
        Drawable bgDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        if (bgDrawable != null) {
            mRootLayout.setBackground(bgDrawable);
        }
    }

    private void initMainLayout(Context context) {
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);

        // 设置背景样式
        Drawable centerDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        // Uses the themed center image if present; otherwise draws a rounded rectangle in the
        // regular background color with 10 dp corners.
        if (centerDrawable != null) {
            mMainLayout.setBackground(centerDrawable);
        } else {
            UiUtils.setRadiusRectangle(mMainLayout, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        // 主体布局的参数
        RelativeLayout.LayoutParams mMainParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mMainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 添加到父布局
        mRootLayout.addView(mMainLayout, mMainParams);
    }

    private void initTitleLayout(Context context) {
        // 标题布局
        mTvTitle = new TextView(context);
        // Japanese gets the SawarabiGothic font here, and also in the content text, item rows and
        // buttons. The "jp" comparison is case-sensitive, while the Russian checks ignore case.
        if ("jp".equals(Language.getCurrentLanguage())) {
            UiUtils.setTextViewFont(mContext, mTvTitle, "SawarabiGothic-Regular.ttf");
        }
        mTvTitle.setText(BaseLanguageUtils.getValue("請先閱讀用戶協議"));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        // The Russian title drops from 18 dp to 15 dp. The size is converted to pixels and set as
        // COMPLEX_UNIT_PX so it is not scaled twice.
        if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15));
        } else {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        }
        mTvTitle.setGravity(Gravity.CENTER);
        UiUtils.setTextBold(mTvTitle);

        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mMainLayout.addView(mTvTitle, mLayoutParams);
    }

    private void initContentLayout(Context context) {
        // 协议内容布局

        mLlContent = new LinearLayout(context);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        // The box is padded 8 dp on the sides, 12 dp at the top and 6 dp at the bottom, inside a
        // rounded rectangle in the special background color with 8 dp corners.
        mLlContent.setPadding(dpToPx(8), dpToPx(12), dpToPx(8), dpToPx(6));
        UiUtils.setRadiusRectangle(mLlContent, ColorConfig.sSpecialBgColor, dpToPx(8));

        mTvContent = new TextView(context);
        if ("jp".equals(Language.getCurrentLanguage())) {
            UiUtils.setTextViewFont(mContext, mTvContent, "SawarabiGothic-Regular.ttf");
        }
        // Adds 4 px of extra space between lines with a multiplier of 1, so line height grows by a
        // fixed amount rather than by a ratio.
        mTvContent.setLineSpacing(4, 1);
        // The notice text is looked up by key through BaseLanguageUtils, so the shown wording
        // depends on the current language table.
        mTvContent.setText(BaseLanguageUtils.getValue("您需要同意《用戶協議》和《隱私協議》才能使用遊戲，請在確認以上內容的基礎上再點擊「同意」進入遊戲遊玩。"));
        if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        } else {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        }
        mTvContent.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvContent.setGravity(Gravity.TOP | Gravity.LEFT);
        // The notice gets a fixed 60 dp height whatever the length of its text, and it starts at
        // the top left.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60));
        mLlContent.addView(mTvContent, mLayoutParams);


        // Inside the box the order is notice, divider, agreement row, divider, privacy row. Each
        // divider takes its own wrap-content height.
        DivLineView divLineView1 = new DivLineView(context);
        divLineView1.setLineColor(ColorConfig.sPrimaryDividerColor);
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlContent.addView(divLineView1, mLayoutParams);

        // 协议1
        mProtocolOne = createItemView(context, BaseResourceUtils.getDrawable("icon_user_agreement.png"), BaseLanguageUtils.getValue("用戶協議"));
        mLlContent.addView(mProtocolOne);

        DivLineView divLineView2 = new DivLineView(context);
        divLineView2.setLineColor(ColorConfig.sPrimaryDividerColor);
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlContent.addView(divLineView2, mLayoutParams);

        // 协议2
        mProtocolTwo = createItemView(context, BaseResourceUtils.getDrawable("icon_user_privacy.png"), BaseLanguageUtils.getValue("隱私協議"));
        mLlContent.addView(mProtocolTwo);

        // The box fills the panel width minus 8 dp on each side and sits 8 dp below the title.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = dpToPx(8);
        mLayoutParams.leftMargin = dpToPx(8);
        mLayoutParams.rightMargin = dpToPx(8);
        mMainLayout.addView(mLlContent, mLayoutParams);
    }

    private void initButtonLayout(Context context) {
        // 底部button布局
        mLayoutButton = new LinearLayout(context);
        mLayoutButton.setOrientation(LinearLayout.HORIZONTAL);

        // Both buttons start with createButton's default rounded color, then setBackground
        // replaces it with a gradient shape with a 1 dp stroke and 16 dp corners. Agree uses the
        // positive colors and disagree the negative ones.
        mBtnAgree = createButton(context);
        mBtnAgree.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        mBtnAgree.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        mBtnAgree.setText(BaseLanguageUtils.getValue("我同意"));
        mBtnAgree.setOnClickListener(mOnClick);

        mBtnDisAgree = createButton(context);
        mBtnDisAgree.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogNegativeBtnColorDeep, ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        mBtnDisAgree.openShadowEffect(false);
        mBtnDisAgree.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        mBtnDisAgree.setText(BaseLanguageUtils.getValue("不同意"));
        mBtnDisAgree.setOnClickListener(mOnClick);
        // 单按钮模式下隐藏不同意按钮
        if (WelvarenLocalConfig.sShowSingleProtocolBtn) {
            mBtnDisAgree.setVisibility(View.GONE);
        }

        // Disagree is added first so it sits left of agree. Each button is 132x36 dp with 4 dp
        // side margins, so the two-button row is 2×(132+8) = 280 dp wide, which fits inside the
        // 320 dp panel.
        mLayoutParams = new LinearLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mLayoutParams.leftMargin = dpToPx(4);
        mLayoutParams.rightMargin = dpToPx(4);
        mLayoutButton.addView(mBtnDisAgree, mLayoutParams);

        mLayoutParams = new LinearLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mLayoutParams.leftMargin = dpToPx(4);
        mLayoutParams.rightMargin = dpToPx(4);
        mLayoutButton.addView(mBtnAgree, mLayoutParams);

        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Russian uses an 8 dp gap above the buttons instead of 12 dp.
        if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
            mLayoutParams.topMargin = dpToPx(8);
        } else {
            mLayoutParams.topMargin = dpToPx(12);
        }
        mMainLayout.addView(mLayoutButton, mLayoutParams);
    }

    /**
     * Shared button setup: the Japanese font where it applies, 12 dp text applied as pixels, and
     * zero icon and text margins so the label centers.
     */
    private IconTextButton createButton(Context context) {
        IconTextButton button = new IconTextButton(context);
        if ("jp".equals(Language.getCurrentLanguage())) {
            button.setTextFont("SawarabiGothic-Regular.ttf");
        }
        button.setBackgroundColorWithRadius(ColorConfig.sRegularBtnBgColor, dpToPx(16));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Builds one tappable agreement row with the icon at the left, an arrow image at the right and
     * the label between them. The row itself takes mOnClick and a press effect, so a tap anywhere
     * on it reaches the listener.
     */
    private RelativeLayout createItemView(Context context, Drawable drawable, String text) {
        // 条目布局
        RelativeLayout innerRelativeLayout = new RelativeLayout(context);
        innerRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(42)));
        innerRelativeLayout.setOnClickListener(mOnClick);
        PressUtil.setPressChange(context, true, innerRelativeLayout);

        ImageView img1Left = new ImageView(context);
        // Ids 111 and 222 only need to be unique inside this row's RelativeLayout, where the
        // label's RIGHT_OF and LEFT_OF rules look them up. Both rows reuse these ids without
        // clashing because each row has its own parent.
        img1Left.setId(111);
        img1Left.setImageDrawable(drawable);
        RelativeLayout.LayoutParams img1LeftLayoutParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
        img1LeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        img1LeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        innerRelativeLayout.addView(img1Left, img1LeftLayoutParams);

        ImageView imgRight = new ImageView(context);
        imgRight.setId(222);
        imgRight.setImageDrawable(BaseResourceUtils.getDrawable("btn_go.png"));
        RelativeLayout.LayoutParams imgRightLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
        imgRightLayoutParams.rightMargin = dpToPx(8);
        imgRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgRightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        innerRelativeLayout.addView(imgRight, imgRightLayoutParams);

        TextView textName = new TextView(context);
        if ("jp".equals(Language.getCurrentLanguage())) {
            UiUtils.setTextViewFont(mContext, textName, "SawarabiGothic-Regular.ttf");
        }
        textName.setText(text);
        textName.setTextColor(Color.parseColor(ColorConfig.sPrimaryThemeColor));
        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));

        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the label is anchored between the icon and the arrow with 16 dp margins, its
        // width is bounded by the space left between them.
        nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, 111);
        nameLayoutParams.addRule(RelativeLayout.LEFT_OF, 222);
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameLayoutParams.leftMargin = dpToPx(16);
        nameLayoutParams.rightMargin = dpToPx(16);
        innerRelativeLayout.addView(textName, nameLayoutParams);
        return innerRelativeLayout;
    }
}
