/*
 * Builds ordered lists of fully qualified class names for custom login UI views, presenters and
 * color configs at class load, with one entry per style in uiStyleNames. Every name follows
 * com.welvaren.customui.<style>.<subpackage>.<Style><Kind>. WelvarenLocalConfig.sUniversalUISytle
 * is read only once, during static initialization, so changing it later leaves the login view
 * names as built. The lists are public and mutable, and their order matters to lookups such as
 * BaseView.getCustomViewClass, which take the first name that loads.
 */
package com.welvaren.base.plugin.base.login.view;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义View类名
 */
public class CustomViewNames {

    /**
     * Fixes the order of entries in every list below, with "universal" last, so the earlier styles
     * are tried first by first-match lookups.
     */
    private static final String[] uiStyleNames = {"wmzf", "xnwl", "smdl", "slsm", "wzlr", "universal"};

    public static final List<String> loginViewNames = new ArrayList<>();
    public static final List<String> forgetPwdViewNames = new ArrayList<>();
    public static final List<String> welBackViewNames = new ArrayList<>();
    public static final List<String> logoutViewNames = new ArrayList<>();
    public static final List<String> protocolViewNames = new ArrayList<>();
    public static final List<String> cancelUserViewNames = new ArrayList<>();
    public static final List<String> cancelUserVerifyViewNames = new ArrayList<>();

    /**
     * These four lists are final without initializers, so each is assigned exactly once in the
     * static block below.
     */
    public static final List<String> loginPresenterNames;
    public static final List<String> forgetPwdPresenterNames;
    public static final List<String> welBackPresenterNames;
    public static final List<String> colorConfigNames;

    static {
        // 获取自定义view类名集合
        for (String name : uiStyleNames) {
            //通用友好UI
            if(!Ut.isStringEmpty(WelvarenLocalConfig.sUniversalUISytle)
                    && !"1".equals(WelvarenLocalConfig.sUniversalUISytle)) {
                // A non-empty style value other than "1" is appended as a suffix, e.g. "wmzf" with
                // suffix "2" gives com.welvaren.customui.wmzf.login.WmzfLoginView2.
                loginViewNames.add("com.welvaren.customui."+ name + ".login." + Ut.upperCaseFirstLetter(name) + "LoginView" + WelvarenLocalConfig.sUniversalUISytle);
            }else {
                // An empty style value or "1" gives no suffix, e.g. "xnwl" yields
                // com.welvaren.customui.xnwl.login.XnwlLoginView.
                loginViewNames.add("com.welvaren.customui."+ name + ".login." + Ut.upperCaseFirstLetter(name) + "LoginView");
            }
            forgetPwdViewNames.add("com.welvaren.customui."+ name + ".forgetpwd." + Ut.upperCaseFirstLetter(name) + "ForgetPwdView");
            welBackViewNames.add("com.welvaren.customui."+ name + ".welback." + Ut.upperCaseFirstLetter(name) + "WelBackView");
            logoutViewNames.add("com.welvaren.customui." + name + ".logout." + Ut.upperCaseFirstLetter(name) + "LogoutView");
            protocolViewNames.add("com.welvaren.customui." + name + ".protocol." + Ut.upperCaseFirstLetter(name) + "ProtocolView");
            // Both cancel views share the "cancel" subpackage and differ only in the class name
            // suffix.
            cancelUserViewNames.add("com.welvaren.customui." + name + ".cancel." + Ut.upperCaseFirstLetter(name) + "CancelUserView");
            cancelUserVerifyViewNames.add("com.welvaren.customui." + name + ".cancel." + Ut.upperCaseFirstLetter(name) + "CancelUserVerifyView");
        }

        // 获取自定义presenter类名集合
        loginPresenterNames = new ArrayList<>();
        forgetPwdPresenterNames = new ArrayList<>();
        welBackPresenterNames = new ArrayList<>();
        for (String name : uiStyleNames) {
            // Unlike login views, presenter names never take the universal UI style suffix.
            loginPresenterNames.add("com.welvaren.customui."+ name + ".login." + Ut.upperCaseFirstLetter(name) + "LoginPresenter");
            forgetPwdPresenterNames.add("com.welvaren.customui."+ name + ".forgetpwd." + Ut.upperCaseFirstLetter(name) + "ForgetPwdPresenter");
            welBackPresenterNames.add("com.welvaren.customui."+ name + ".welback." + Ut.upperCaseFirstLetter(name) + "WelBackPresenter");
        }

        // 获取自定义的颜色值配置类的类名集合
        colorConfigNames = new ArrayList<>();
        for (String name : uiStyleNames) {
            // Color config classes sit in the style's root package, e.g.
            // com.welvaren.customui.wmzf.WmzfColorConfig.
            colorConfigNames.add("com.welvaren.customui."+ name + "." + Ut.upperCaseFirstLetter(name) + "ColorConfig");
        }
    }
}
