/*
 * Holds the SDK's UI colours as public static String fields and overwrites them at startup.
 * applyConfig picks a config class, instantiates it and passes it to applyUiConfig. The class is
 * the first loadable name from CustomViewNames.colorConfigNames, or else a fixed platform class
 * name. applyUiConfig reads the UI config JSON from BaseResourceUtils and narrows it by
 * department, then by region. applyColorFields then copies each JSON string whose key matches a
 * public static String field name onto that field, so readers see JSON values only after
 * applyConfig has run.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.utils.Ut;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 统一的颜色配置
 */

public class ColorConfig {
    /**
     * Dialog正向按钮背景颜色(右边)
     */
    public static String sDialogPositiveBtnColorDeep = "#FFDCA973";
    /**
     * Dialog正向按钮背景颜色(右边)---渐变状态
     */
    public static String sDialogPositiveBtnColorLight = "#FFE6CB96";
    /**
     * Dialog正向按钮边框颜色
     */
    public static String sDialogPositiveBtnStrokeColor = "#00000000";
    /**
     * Dialog正向按钮字体颜色
     */
    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";

    /**
     * Dialog负向按钮背景颜色(左边)
     */
    public static String sDialogNegativeBtnColorDeep = "#FFFFFFFF";
    /**
     * Dialog负向按钮背景颜色(左边)---渐变状态
     */
    public static String sDialogNegativeBtnColorLight = "#FFFFFFFF";
    /**
     * Dialog负向按钮边框颜色，默认#FFE9E9E9
     */
    public static String sDialogNegativeBtnStrokeColor = "#FFE9E9E9";
    /**
     * Dialog负向按钮字体颜色
     */
    public static String sDialogNegativeBtnTextColor = "#FF696969";

    /**
     * 自动登录用户名字，显著提示颜色
     */
    public static String sAutoLoginTextColor = "#FFCDA16D";

    /**
     * 主色调
     */
    public static String sPrimaryThemeColor = "#FFDCA973";

    /**
     * 辅色调
     */
    public static String sSecondaryThemeColor = "#FFE6CB96";

    /**
     * 特殊文案颜色
     */
    public static String sSpecialTextColor = "#FFDDAB75";

    /**
     * 主要文案颜色，主标题
     */
    public static String sThemeTextColor = "#FF333333";

    /**
     * 主要文案颜色，色块上的文案
     */
    public static String sPrimaryTextColor = "#FF333333";

    /**
     * 次要文案颜色，副标题
     */
    public static String sSecondaryTextColor = "#FF888888";

    /**
     * 协议字体颜色
     */
    public static String sProtocolTextColor = "#FF333333";

    /**
     * 主要按钮字体颜色
     */
    public static String sPrimaryBtnTextColor = "#FFFFFFFF";
    /**
     * 主要按钮背景色
     */
    public static String sPrimaryBtnMainBgColor = "#FFDCA973";

    /**
     * 主要按钮半透明颜色
     */
    public static String sPrimaryBtnMainBgTranslucentColor = "#4DDCA973";

    /**
     * 主要按钮渐变颜色
     */
    public static String sPrimaryBtnSubBgColor = "#FFE6CB96";

    /**
     * 主要按钮描边颜色
     */
    public static String sPrimaryBtnStrokeColor = "#00000000";

    /**
     * 次要按钮文字颜色
     */
    public static String sSecondaryBtnTextColor = "#FF696969";

    /**
     * 次要按钮纯色，
     */
    public static String sSecondaryBtnMainBgColor = "#FFFFFFFF";

    /**
     * 次要按钮渐变色，
     */
    public static String sSecondaryBtnSubBgColor = "#FFFFFFFF";

    /**
     * 第三方登录按钮背景色
     */
    public static String sLoginWayBtnBgColor = "#FFFFFFFF";

    /**
     * 第三方登录按钮字体颜色
     */
    public static String sLoginWayBtnTextColor = "#FF333333";

    /**
     * 第三方登录按钮描边颜色
     */
    public static String sLoginWayBtnStrokeColor = "#FFC4C4C4";

    /**
     * 输入框背景颜色
     */
    public static String sInputBarBgColor = "#FFFFFFFF";

    /**
     * 输入框描边颜色
     */
    public static String sInputBarStrokeColor = "#FFE9E9E9";

    /**
     * 输入框字体颜色
     */
    public static String sInputBarTextColor = "#FF333333";

    /**
     * 主要分割线、描边颜色
     */
    public static String sPrimaryDividerColor = "#FFE9E9E9";

    /**
     * 特殊的背景颜色
     */
    public static String sSpecialBgColor = "#FFF5F5F5";

    /**
     * 注册的背景颜色
     */
    public static String sRegularBgColor = "#FFFFFFFF";

    /**
     * 注册的按钮背景颜色
     */
    public static String sRegularBtnBgColor = "#FFFFFFFF";

    /*-----------------实名认证Dialog的颜色配置-----------------start------*/
    /**
     * 实名Dialog，标题背景颜色
     */
    public static String sRealNameTitleBgColor = "#FFE6E6E6";

    /**
     * 实名Dialog，除标题部分以外的背景颜色
     */
    public static String sRealNameBgColor = "#FFF8FBFE";

    /**
     * 实名Dialog，常规字体颜色
     */
    public static String sRealNameRegularTextColor = "#FF515151";

    /**
     * 实名Dialog，字体错误颜色
     */
    public static String sRealNameErrorTextColor = "#FFFF493C";

    /**
     * 实名Dialog，输入框描边颜色
     */
    public static String sRealNameInputBarStrokeColor = "#FF8E8E8E";

    /**
     * 实名Dialog，输入框背景颜色
     */
    public static String sRealNameInputBarBgColor = "#FFFFFFFF";

    /**
     * 实名Dialog，输入提示框的文字颜色
     */
    public static String sRealNameInputBarHintColor = "#FF707070";

    /**
     * 实名Dialog：确定按钮字体颜色
     */
    public static String sRealNameBtnTextColor = "#FFFFFFFF";

    /**
     * 实名Dialog，辅色
     */
    public static String sRealNameThemeColor = "#FF267EEA";

    /**
     * 实名Dialog，辅色半透明
     */
    public static String sRealNameThemeTranslucentColor = "#4D267EEA";
    /*-----------------实名认证Dialog的颜色配置-----------------end------*/

    public static void applyConfig(Context context) {
        // Stays null if both lookups fail; if Class.forName succeeds but the constructor call
        // throws, the loaded class is kept and still receives the JSON field writes.
        Class<?> customConfig = null;
        try {
            //1.查找配置类
            customConfig = findCustomConfigClass();
            // No custom class could be loaded, so the name in PlatColorCongfigPath is tried; if
            // that class is absent, the ClassNotFoundException jumps to the catch with
            // customConfig still null.
            if (customConfig == null) {
                //降级寻找平台配置
                customConfig = Class.forName(PlatColorCongfigPath);
                Ut.logBaseI(TAG, "使用平台配置");
            } else {
                Ut.logBaseI(TAG, "使用定制UI配置");
            }
            // Needs a public no-arg constructor; the instance is discarded and only construction
            // matters. It runs before applyUiConfig, so for any field the JSON also names, the
            // JSON value replaces whatever construction left.
            customConfig.getConstructor().newInstance();
        } catch (Exception e) {
            Ut.logBaseI(TAG, "使用默认配置");
        }

        //加载配置
        applyUiConfig(customConfig, context);
    }

    /**
     * configClass is the class whose fields receive the JSON values; null falls back to
     * ColorConfig itself, so its own defaults can still be overridden.
     */
    private static void applyUiConfig(Class<?> configClass, Context context) {
        if (configClass == null) {
            configClass = ColorConfig.class;
        }

        // Without a config JSON nothing is written and every colour field keeps its Java initial
        // value.
        JSONObject config = BaseResourceUtils.getUIConfigJson(context);
        if (config != null) {
            try {
                Ut.logBaseI(TAG, "存在UI配置文件");
                Ut.logBaseI(TAG, "config class：" + configClass.getName());
                // 配置文件存在，用配置
                String department = WelvarenLocalConfig.sDepartment;
                // sDepartment comes from WelvarenLocalConfig.init, with default "hw1", so init must
                // run before this.
                if (!Ut.isStringEmpty(department)) {
                    // Example: with department "hw1" and region R, colours come from
                    // config["hw1"][R]; if that region object is missing they come from
                    // config["hw1"], and if the department object is missing, from the top-level
                    // object. The chosen object is used alone, so a key absent from it keeps the
                    // Java value rather than falling back to an outer level.
                    JSONObject departmentConfig = Ut.getJsonObject(config, department);
                    if (departmentConfig != null) {
                        Ut.logBaseI(TAG, "UI配置文件存在部门配置");
                        String region = Region.getRegion();
                        JSONObject ret = Ut.getJsonObject(departmentConfig, region);
                        if (ret != null) {
                            Ut.logBaseI(TAG, "UI配置文件存在地区配置");
                            applyColorFields(configClass, ret);
                        } else {
                            Ut.logBaseI(TAG, "UI配置文件地区配置异常，使用默认配置");
                            applyColorFields(configClass, departmentConfig);
                        }
                    } else {
                        Ut.logBaseI(TAG, "UI配置文件部门配置异常，使用默认配置");
                        applyColorFields(configClass, config);
                    }
                } else {
                    Ut.logBaseI(TAG, "UI配置文件没有部门配置，使用默认配置");
                    applyColorFields(configClass, config);
                }
            } catch (Exception e) {
                Ut.logBaseE(TAG, "UI配置文件解析报错，使用默认配置");
                applyColorFields(configClass, config);
            }
        } else {
            Ut.logBaseI(TAG, "不存在UI配置文件");
            // 配置文件不存在，用java配置
        }

    }

    /**
     * Matches fields by exact name: a JSON key "sPrimaryThemeColor" overwrites the field of that
     * name, keys with no matching field are ignored, and fields with no matching key are left
     * unchanged.
     */
    private static void applyColorFields(Class<?> configClass, JSONObject config) {
        if (configClass == null || config == null) {
            return;
        }
        // One try wraps the whole loop, so the first exception from getString or set stops it and
        // leaves the remaining fields unchanged, with nothing logged.
        try {
            // getFields returns public fields only, including ones inherited from superclasses and
            // interfaces; set(null, ...) works because only static fields pass the check below.
            Field[] fields = configClass.getFields();
            for (Field field : fields) {
                // 获取字段的修饰符
                int modifiers = field.getModifiers();

                // 判断字段是否是public static的String类型
                if (Modifier.isPublic(modifiers) &&
                        Modifier.isStatic(modifiers) &&
                        field.getType().equals(String.class)) {

                    // 获取字段名
                    String fieldName = field.getName();

                    if (config.has(fieldName)) {
                        String fieldValue = config.getString(fieldName);

                        field.set(null, fieldValue);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first name in colorConfigNames that Class.forName can load, so list order is the
     * priority; only ClassNotFoundException moves on to the next name, and null means none loaded.
     */
    private static Class<?> findCustomConfigClass() {
        Class<?> configClass = null;
        for (String className : CustomViewNames.colorConfigNames) {
            try {
                configClass = Class.forName(className);
                return configClass;
            } catch (ClassNotFoundException ignore) {
            }
        }
        return configClass;
    }

    static private final String TAG = "ColorConfig";

    /**
     * Fully qualified name of the platform fallback class, tried only when no custom class is
     * found.
     */
    static private final String PlatColorCongfigPath = "com.welvaren.plugin.base.init.config.PlatColorConfig";
}
