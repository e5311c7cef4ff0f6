/*
 * Holds the drawable file names and #AARRGGBB colour strings the pay UI reads, and on init() loads
 * one extra config class by reflection. The static block turns each entry of customUiPackages into
 * a fully qualified class name when the class is initialised, before any method here can run.
 * init() asks getCustomConfigClass() for the first of those names that loads, falls back to a
 * fixed platform class name when none does, and constructs the result through its public
 * no-argument constructor. Several fields are non-final, so their values can be reassigned at
 * runtime and readers see the latest assignment. Any Exception thrown inside init() is caught and
 * dropped, leaving the fields as they are.
 */
package com.welvaren.base.plugin.base.pay.third;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class PayUiConfig {

    /**
     * 文件名配置
     */
    // 自定义view相关文件名
    public static final String DRAWABLE_NAME_CLOSE = "ic_close.png";
    public static final String DRAWABLE_NAME_LOADING = "ic_loading.png";
    public static final String DRAWABLE_NAME_ICON_LOADING = "ic_icon_loading.png";
    public static final String DRAWABLE_NAME_RESULT_SUCCESSED = "ic_result_successed.png";
    public static final String DRAWABLE_NAME_RESULT_FAILED = "ic_result_failed.png";
    public static final String DRAWABLE_NAME_CHECKED = "ic_checked.png";
    public static final String DRAWABLE_NAME_PAY_CB_CHECKED = "pay_cb_checked.png";
    /**
     * Non-final, unlike its neighbours, so it can be reassigned at runtime.
     */
    public static String DRAWABLE_NAME_SELECTED = "ic_selected.png";
    public static final String DRAWABLE_NAME_UNCHECKED = "ic_unchecked.png";
    public static final String DRAWABLE_NAME_PAY_CB_UNCHECKED = "pay_cb_unchecked.png";
    public static final String DRAWABLE_NAME_DROP_DOWN = "ic_drop_down.png";
    public static final String DRAWABLE_NAME_OFFLINE = "ic_offline.png";
    //帐号相关文件名
    public static final String DRAWABLE_NAME_PAY_ICON_VIP = "pay_icon_vip.png";
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_DIVIDER = "pay_icon_vip_divider.png";
    public static final String DRAWABLE_NAME_PAY_ICON_GOLD = "pay_icon_gold.png";
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_RIGHT = "pay_icon_vip_right.png";
    public static final String DRAWABLE_NAME_PAY_ICON_POINT = "pay_icon_point.png";
    public static final String DRAWABLE_NAME_PAY_ICON_HINT = "pay_icon_hint.png";
    //优惠券相关文件名
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_AVAILABLE = "pay_icon_coupon_available.png";
    /**
     * Non-final, unlike the other coupon names, so it can be reassigned at runtime.
     */
    public static String DRAWABLE_NAME_PAY_ICON_SELECTED = "pay_icon_selected.png";
    public static final String DRAWABLE_NAME_PAY_ICON_STAR = "pay_icon_star.png";
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_UNAVAILABLE = "pay_icon_coupon_unavailable.png";
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_HISTORY = "pay_icon_coupon_history.png";
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_EMPTY = "pay_icon_coupon_empty.png";
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_RIGHT = "pay_icon_coupon_right.png";
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_NOT_USE = "pay_icon_coupon_not_use.png";


    /**
     * 颜色配置
     */
    public static String COLOR_THEME = "#FFFF6B23";
    /**
     * The leading byte of each colour is alpha: FF is opaque, while the 4D on COLOR_BTN_UNABLE (77
     * of 255, about 30%) gives the same orange at reduced opacity.
     */
    public static String COLOR_THEME2 = "#FFFF6B23";
    public static String COLOR_BTN_UNABLE = "#4DFF6B23";

    public static String COLOR_ORANGE = "#FFFF7E40";
    public static String COLOR_LESS_ORANGE = "#FFFFA740";
    public static final String COLOR_RED = "#FFFF493C";
    public static final String COLOR_HINT_RED = "#FFCB200F";
    public static String COLOR_V2_THEME = "#FF0F8760";
    public static String COLOR_V2_THEME_SELECTED_BG = "#FFE7F3EF";
    public static String COLOR_V2_BTN_UNABLE = "#4D0F8760";

    public static String COLOR_MAIN_CHANNEL_P_BTN = "#FF0958CF";

    // 弹窗一些常用的颜色
    public static String COLOR_DIALOG_BTN_POSITIVE_TEXT = "#FFFFFFFF";
    public static String COLOR_DIALOG_BTN_NEGATIVE_TEXT = "#FF696969";
    public static String COLOR_DIALOG_BTN_NEGATIVE_BG = "#FFFFFFFF";
    /**
     * An alpha of 00 makes this fully transparent, so the positive button shows no visible stroke.
     */
    public static String COLOR_DIALOG_BTN_POSITIVE_STOKE = "#00000000";
    public static String COLOR_DIALOG_BTN_NEGATIVE_STOKE = "#FFE9E9E9";

    public static String COLOR_VIEW_BTN_POSITIVE_TEXT = "#FFFFFFFF";

    //帐号相关颜色
    public static final String COLOR_VIP_TEXT_DEEP = "#FFD89611";
    public static final String COLOR_VIP_TEXT_LIGHT = "#FFF3BB4B";
    //优惠券相关颜色
    public static final String COLOR_TRANSPARENT = "#00000000";
    public static final String COLOR_START = "#FFF3BB4B";
    public static final String COLOR_STROKE_GRAY = "#FFE3E3E3";
    public static final String COLOR_BACKGROUND_GRAY = "#FFF5F5F5";
    public static final String COLOR_DIVIDING_LINE_GRAY = "#FFE5E5E5";
    public static final String COLOR_EDITTEXT_BACKGROUND = "#FFEDEDED";
    public static final String COLOR_GRAY = "#FFDEDEDE";
    public static final String COLOR_LESS_GRAY = "#FFF8F8F8";
    public static final String COLOR_TEXT_BLACK = "#FF1A1A1A";
    public static final String COLOR_TEXT_LESS_BLACK = "#FF535353";
    public static final String COLOR_TEXT_LESS_GRAY = "#FFA3A3A3";
    public static final String COLOR_TEXT_DISABLE = "#FF777777";
    public static final String COLOR_BLACK = "#FF000000";
    public static final String COLOR_WHITE = "#FFFFFFFF";
    public static final String COLOR_LABEL_GRAY = "#FFB4B4B4";


    /**
     * 多包拓展所需代码
     */
    private static final String[] customUiPackages = new String[]{
            "wmzf", "xnwl", "wzlr"
    };
    /**
     * Filled once by the static block below, in the same order as customUiPackages; that order
     * decides which custom class getCustomConfigClass() picks.
     */
    private final static List<String> customConfigClassNames = new ArrayList<>();

    static {
        for (String pkg : customUiPackages) {
            // Each name is the fixed prefix, the package, a dot, the package passed through
            // Ut.upperCaseFirstLetter, then PayUiConfig; for "wmzf" the name starts
            // "com.welvaren.customui.wmzf." and ends with "PayUiConfig".
            customConfigClassNames.add("com.welvaren.customui." + pkg + "." + Ut.upperCaseFirstLetter(pkg) + "PayUiConfig");
        }
    }

    /**
     * Each call loads the class again and builds a new instance; the instance is not stored, so
     * only what its construction does remains.
     */
    public static void init() {
        try {
            Class<?> customConfigClass = getCustomConfigClass();
            if (customConfigClass == null) {
                // Used only when none of the custom names loads; if this name also fails,
                // Class.forName throws and the catch below ends init() with nothing constructed.
                customConfigClass = Class.forName("com.welvaren.plugin.base.pay.third.PlatPayUiConfig");
            }
            // Requires a public no-argument constructor; the created object is discarded at once.
            customConfigClass.getConstructor().newInstance();
        } catch (Exception e) {
        }
    }


    private static Class<?> getCustomConfigClass() {
        Class<?> customConfigClass = null;
        // Names are tried in declared order and the loop stops at the first that loads, so with
        // both the wmzf and xnwl classes present the wmzf one is used.
        for (String className : customConfigClassNames) {
            try {
                // Class.forName either returns a class or throws, so a ClassNotFoundException just
                // moves on to the next name; if every name fails, null is returned.
                customConfigClass = Class.forName(className);
                if (customConfigClass != null) {
                    break;
                }
            } catch (ClassNotFoundException e) {
            }
        }

        return customConfigClass;
    }
}
