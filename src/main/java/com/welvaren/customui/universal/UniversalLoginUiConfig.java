/*
 * Holds the sizes, asset file names and font name for the unified login screens, all as static
 * fields. Only the background width and height are mutable. A static initializer reads the screen
 * orientation once, through Ut and AppInfo's context, and swaps them for landscape. Because that
 * check runs once per class load, a later rotation leaves them unchanged. The final int and String
 * fields are compile-time constants, so reading them never loads the class. Only reading the two
 * background fields runs the orientation check.
 */
package com.welvaren.customui.universal;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

/**
 * 文件说明：设置统一的配置数据
 */
public class UniversalLoginUiConfig {

    public static final int EDITTEXT_HEIGHT = 36;

    public static final int BTN_LOGIN_WIDTH1 = 270;
    public static final int BTN_LOGIN_WIDTH2 = 132;
    public static final int BTN_LOGIN_WIDTH3 = 106;
    /**
     * Equals EDITTEXT_HEIGHT (36), so changing one without the other gives buttons and input
     * fields different heights.
     */
    public static final int BTN_LOGIN_HEIGHT = 36;

    public static final int ICON_RETURN_WIDTH = 12;
    public static final int ICON_RETURN_HEIGHT = 12;

    public static final int ICON_WELBACK_USER_WIDTH = 38;
    public static final int ICON_WELBACK_USER_HEIGHT = 38;

    public static final int ICON_REGISTER_WIDTH = 12;
    public static final int ICON_REGISTER_HEIGHT = 12;

    public static final int ICON_CHECK_WIDTH = 14;
    public static final int ICON_CHECK_HEIGHT = 14;

    public static final int ICON_CLEAN_WIDTH = 16;
    public static final int ICON_CLEAN_HEIGHT = 16;

    public static final int ICON_BACK_WIDTH = 28;
    public static final int ICON_BACK_HEIGHT = 28;

    public static final int LAYOUT_WELBACK_LIST_VIEW_HEIGHT = 106;
    public static final int LAYOUT_LOGIN_HORIZONTAL_SCROLL_VIEW_HEIGHT = 64;
    public static final int LAYOUT_LOGIN_MAIN_SCROLL_VIEW_HEIGHT = 144;
    /**
     * The main and register scroll views share the value 144. Change both together if they should
     * stay equal.
     */
    public static final int LAYOUT_LOGIN_REG_SCROLL_VIEW_HEIGHT = 144;

    public static final int LAYOUT_PROTOCOL_CONTENT_HEIGHT = 60;

    public static final int LAYOUT_LOGOUT_IMG_WIDTH = 256;
    public static final int LAYOUT_LOGOUT_IMG_HEIGHT = 146;

    /**
     * Not final, so init() can overwrite them: portrait gives 340x500 and landscape gives 500x340.
     * Being non-constant, the first read of either field is what triggers the static initializer.
     */
    public static int LAYOUT_BG_VIEW_UNIFIED_WIDTH = 340;
    public static int LAYOUT_BG_VIEW_UNIFIED_HEIGHT = 500;
    /**
     * The center view stays 320x260 in both orientations. It is final and is not swapped like the
     * background.
     */
    public static final int LAYOUT_CENTER_VIEW_UNIFIED_WIDTH = 320;
    public static final int LAYOUT_CENTER_VIEW_UNIFIED_HEIGHT = 260;

    /**
     * A single value rather than a width/height pair, so the button is sized equally in both
     * directions.
     */
    public static final int ROUND_LOGIN_BTN_DIAMTER = 54;

    //游客登录按钮
    public static final String VIEW_LOGIN_DESC_BTN_GUEST = "view_login_btn_guest";
    //邮箱登录按钮
    public static final String VIEW_LOGIN_DESC_BTN_EMAIL = "view_login_btn_email";

    /**
     * Asset names include their ".png" extension, so callers pass them as complete file names.
     */
    public static final String BG_VIEW = "bg_view.png";
    public static final String BG_CENTER = "bg_center.png";

    public static final String LOGIN_BG_LEFT = "login_bg_left.png";

    public static final String IC_GO = "btn_go.png";
    public static final String IC_USER_AGREEMENT = "icon_user_agreement.png";
    public static final String IC_USER_PRIVACY = "icon_user_privacy.png";

    public static final String IC_MAIL = "icon_mail.png";
    public static final String IC_GUEST = "icon_guest.png";
    public static final String IC_GUEST_LARGE = "icon_guest_large.png";
    public static final String IC_RETURN = "icon_return.png";
    public static final String IC_CLOSE = "icon_close.png";
    public static final String IC_CHECKED = "login_btn_checked.png";
    public static final String IC_UNCHECKED = "login_btn_unchecked.png";

    public static final String IC_FB = "icon_facebook.png";
    public static final String IC_FB_SMALL = "icon_facebook_small.png";
    public static final String IC_GOOGLE = "icon_google.png";
    public static final String IC_TWITTER = "icon_twitter.png";
    public static final String IC_APPLE = "icon_apple.png";
    public static final String IC_APPLE_SMALL = "icon_apple_small.png";
    public static final String IC_HUAWEI = "icon_hw.png";
    public static final String IC_REGISTER = "icon_register.png";
    public static final String IC_VK = "icon_vk.png";
    public static final String IC_CLEAN = "btn_clean.png";
    public static final String IC_BACK = "btn_back.png";

    public static final String FONT_JAPANESE = "SawarabiGothic-Regular.ttf";

    static {
        // Runs exactly once, when the class is initialized. Orientation is not re-read afterwards.
        init();
    }

    // 横屏时交换背景的宽高
    private static void init(){
        // An exception thrown here becomes an ExceptionInInitializerError, and every later use of
        // the class fails with NoClassDefFoundError. AppInfo must therefore hold a usable context
        // before the background fields are first read.
        boolean isScreenLandscape = Ut.isScreenLandscape(AppInfo.getInstance().getContext());
        if(isScreenLandscape){
            LAYOUT_BG_VIEW_UNIFIED_WIDTH = 500;
            LAYOUT_BG_VIEW_UNIFIED_HEIGHT =340;
        }
    }

}
