/*
 * Builds and styles IconTextButton and CustomCircleImageView widgets for login screens. Three
 * factory methods create buttons whose sizes are converted from dp to pixels. Two
 * setThirdLoginBtnInfo overloads then dress an existing widget for a third-party login type given
 * as a lowercase string. getIconNameByUserName maps an account name to one of the icon file names
 * the IconTextButton overload uses. Every method is static and keeps no state between calls.
 */
package com.welvaren.customui.universal.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCircleImageView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class CustomComponentManager {

    /**
     * Returns a button with a 20 by 20 dp icon and 12 dp text. Its gravity and margins stay at the
     * button's own defaults.
     */
    public static IconTextButton createLeftIconTextButton(Context context) {
        IconTextButton iconTextView = new IconTextButton(context);
        iconTextView.setIconSize(DensityUtil.dp2px(context, 20.0F), DensityUtil.dp2px(context, 20.0F));
        // The size is taken as pixels already converted from dp. Passing the dp value with the
        // default unit would scale it a second time.
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        return iconTextView;
    }

    /**
     * Uses the same icon and text sizes as the left variant. It also zeroes the icon's left margin
     * and centers the content, so the icon gets no extra offset from the start edge.
     */
    public static IconTextButton createCenterIconTextButton(Context context) {
        IconTextButton iconTextView = new IconTextButton(context);
        iconTextView.setIconSize(DensityUtil.dp2px(context, 20.0F), DensityUtil.dp2px(context, 20.0F));
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        iconTextView.setIconLeftMargin(0);
        iconTextView.setGravity(Gravity.CENTER);
        return iconTextView;
    }

    /**
     * Builds a text-only variant, so no icon size is set. Both the icon and text left margins are
     * zeroed so the centered text is not pushed sideways by leftover margins.
     */
    public static IconTextButton createCenterTextButton(Context context) {
        IconTextButton iconTextView = new IconTextButton(context);
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        iconTextView.setIconLeftMargin(0);
        iconTextView.setTextLeftMargin(0);
        iconTextView.setGravity(Gravity.CENTER);
        return iconTextView;
    }

    /**
     * Applies the shared login-way colors from ColorConfig, a 1 dp stroke and a 16 dp corner
     * radius, then picks the icon and label for loginType. isContinue selects the continue-style
     * key instead of the sign-in key; both keys are resolved through BaseLanguageUtils. A null
     * button or empty loginType leaves the button untouched.
     */
    public static void setThirdLoginBtnInfo(Context context, IconTextButton btn, String loginType, boolean isContinue) {
        if (btn != null && !Ut.isStringEmpty(loginType)) {
            btn.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DensityUtil.dp2px(context, 1.0F), DensityUtil.dp2px(context, 16.0F));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the configured text color must be a valid form such as #RRGGBB.
            btn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
            // Matching is exact and case-sensitive. An unknown value such as "Google" falls to
            // default, so the button keeps the colors just applied but gets no icon or text.
            switch(loginType) {
                case "twitter":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_twitter.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 Twitter 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 Twitter 登入"));
                    }
                    break;
                case "vk":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_vk.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 VK 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 VK 登入"));
                    }
                    break;
                case "apple":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_apple.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 Apple 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 Apple 登入"));
                    }
                    break;
                case "facebook":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_facebook_small.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 Facebook 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 Facebook 登入"));
                    }
                    break;
                case "google":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_google.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 Google 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 Google 登入"));
                    }
                    break;
                case "huawei":
                    btn.setIcon(BaseResourceUtils.getDrawable("icon_hw.png"));
                    if (isContinue) {
                        btn.setText(BaseLanguageUtils.getValue("透過 HuaWei 繼續"));
                    } else {
                        btn.setText(BaseLanguageUtils.getValue("使用 HuaWei 登入"));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sets a circular provider icon with a per-provider size in pixels: 28 dp for twitter, vk and
     * huawei, 24 dp for apple, 16 dp for facebook and 36 dp for google. A null view, an empty type
     * or an unknown type leaves the view unchanged.
     */
    public static void setThirdLoginBtnInfo(Context context, CustomCircleImageView btn, String loginType) {
        if (btn != null && !Ut.isStringEmpty(loginType)) {
            switch(loginType) {
                case "twitter":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_twitter_small.png"), DensityUtil.dp2px(context, 28.0F));
                    break;
                case "vk":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_vk_small.png"), DensityUtil.dp2px(context, 28.0F));
                    break;
                case "apple":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_apple_small.png"), DensityUtil.dp2px(context, 24.0F));
                    break;
                case "facebook":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_fb_small.png"), DensityUtil.dp2px(context, 16.0F));
                    break;
                case "google":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_google_small.png"), DensityUtil.dp2px(context, 36.0F));
                    break;
                case "huawei":
                    btn.setImageDrawable(BaseResourceUtils.getDrawable("circle_icon_hw_small.png"), DensityUtil.dp2px(context, 28.0F));
                    break;
                default:
                    break;
            }

        }
    }

    public static String getIconNameByUserName(String userName) {
        String iconName = "icon_mail.png";
        if (userName.contains("@google")) {
            iconName = "icon_google.png";
        } else if (userName.contains("@facebook")) {
            iconName = "icon_facebook_small.png";
        } else if (userName.contains("@apple")) {
            iconName = "icon_apple.png";
        } else if (userName.contains("@twitter")) {
            iconName = "icon_twitter.png";
        } else if (userName.contains("@vk")) {
            iconName = "icon_vk.png";
        } else if (userName.contains("@huawei")) {
            iconName = "icon_hw.png";
        } else if (userName.contains("@tmp")) {
            iconName = "icon_guest.png";
        }

        return iconName;
    }
}
