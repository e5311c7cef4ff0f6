/*
 * Builds the logout confirmation screen and returns it to the base class. createView is what
 * assigns the inherited btnFrame, btnClose and btnLogout fields, so they stay unset until it runs.
 * A full-size root centers a 320x260 dp panel that stacks a logout image, a continue button and a
 * logout button. Themed images are preferred, with fallbacks so the panel still renders when they
 * are absent.
 */
package com.welvaren.customui.universal.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;

public class UniversalLogoutView extends BaseViewLogout {
    private RelativeLayout mRootLayout;
    private LinearLayout mContentLayout;
    private LinearLayout.LayoutParams mLinearParams;
    private RelativeLayout.LayoutParams mRelativeParams;

    public UniversalLogoutView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup createView(Context context, String logoutMiniUrl) {
        mRootLayout = new RelativeLayout(context);
        // The root takes the shared unified size from UniversalLoginUiConfig, converted to pixels.
        // Each later assignment to mLinearParams creates a new object, so this one stays attached
        // to the root.
        mLinearParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), DensityUtil.dp2px(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        mRootLayout.setLayoutParams(mLinearParams);
        Drawable bgDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        if (bgDrawable != null) {
            mRootLayout.setBackground(bgDrawable);
        }

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // 登出界面大小 单位：dp
        int mainWidth = 320, mainHeight = 260;
        mRelativeParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, mainWidth), DensityUtil.dp2px(context, mainHeight));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mContentLayout, mRelativeParams);

        // 设置背景样式
        Drawable centerDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        // Uses the themed center image if present; otherwise draws a rounded rectangle in the
        // regular background color with 10 dp corners.
        if (centerDrawable != null) {
            mContentLayout.setBackground(centerDrawable);
        } else {
            UiUtils.setRadiusRectangle(mContentLayout, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));
        }

        // btnFrame is an inherited field, hence the ImageView casts below. At 256x146 dp plus a 12
        // dp top margin, the image uses 158 of the panel's 260 dp.
        btnFrame = new ImageView(context);
        int imgWidth = 256, imgHeight = 146;
        mLinearParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, imgWidth), DensityUtil.dp2px(context, imgHeight));
        mLinearParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLinearParams.topMargin = DensityUtil.dp2px(context, 12);
        mContentLayout.addView(btnFrame, mLinearParams);


        Drawable winDrawable = null;
        // The image is chosen by a fallback chain: the file at logoutMiniUrl unless that string is
        // empty, then a PNG and then a JPG from assets, then a packaged PNG resource. Each step is
        // tried only while nothing has loaded yet; if all fail, a rounded 8 dp rectangle in the
        // special background color fills the slot.
        if (!"".equals(logoutMiniUrl)) {
            winDrawable = BaseResourceUtils.getDrawableFromFile(context, logoutMiniUrl);
        }

        if (winDrawable == null) {
            winDrawable = BaseResourceUtils.getDrawableFromAssets(context, "base_authlogout_img_default.png");
        }
        if (winDrawable == null) {
            winDrawable = BaseResourceUtils.getDrawableFromAssets(context, "base_authlogout_img_default.jpg");
        }
        if (winDrawable == null) {
            winDrawable = BaseResourceUtils.getDrawable("base_authlogout_img_default.png");
        }

        // 登出图片
        if (winDrawable != null) {
            ((ImageView) btnFrame).setImageDrawable(winDrawable);
        } else {
            ((ImageView) btnFrame).setImageDrawable(UiUtils.getRadiusDrawable(ColorConfig.sSpecialBgColor, DensityUtil.dp2px(context, 8)));
        }

        // The continue button comes first so it sits right under the image. Both buttons use a
        // gradient shape with a 1 dp stroke and 16 dp corners.
        btnClose = createButton(context);
        ((IconTextButton) btnClose).setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        ((IconTextButton) btnClose).setText(BaseLanguageUtils.getValue("繼續遊戲"));
        btnClose.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        // The buttons span the panel minus 22 dp per side, so they are 276 dp wide on the 320 dp
        // panel. Heights add up to 12+146+10+36+8+36 = 248 dp, leaving 12 dp spare.
        int btnL = 22, btnH = 36, btnDivY = 10;
        mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, btnH));
        mLinearParams.leftMargin = DensityUtil.dp2px(context, btnL);
        mLinearParams.rightMargin = DensityUtil.dp2px(context, btnL);
        mLinearParams.topMargin = DensityUtil.dp2px(context, btnDivY);
        mContentLayout.addView(btnClose, mLinearParams);


        btnLogout = createButton(context);
        ((IconTextButton) btnLogout).setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        ((IconTextButton) btnLogout).openShadowEffect(false);
        ((IconTextButton) btnLogout).setText(BaseLanguageUtils.getValue("確認登出"));
        btnLogout.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogNegativeBtnColorDeep, ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, btnH));
        mLinearParams.leftMargin = DensityUtil.dp2px(context, btnL);
        mLinearParams.rightMargin = DensityUtil.dp2px(context, btnL);
        // The logout button sits 8 dp below the continue button, 2 dp closer than the continue
        // button sits to the image.
        mLinearParams.topMargin = DensityUtil.dp2px(context, btnDivY - 2);
        mContentLayout.addView(btnLogout, mLinearParams);

        return mRootLayout;
    }

    /**
     * The text size is converted to pixels and set as COMPLEX_UNIT_PX so it is not scaled twice.
     * Zeroed icon and text margins keep the label centered.
     */
    private IconTextButton createButton(Context context) {
        IconTextButton button = new IconTextButton(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
