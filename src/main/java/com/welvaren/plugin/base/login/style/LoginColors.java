/*
 * Returns the login UI's ARGB colors. Special platforms get distinct primary and secondary values;
 * all others get one shared value for both.
 */
package com.welvaren.plugin.base.login.style;

/**
 * 各平台登录界面UI颜色值定义
 *
 */
public class LoginColors {

    //主背景颜色
    public static int getPrimaryColor() {
        if (LoginSkin.getInstance().isSpecialPlatform()){
            return 0xffff7800;
        }
        return 0xff0152d9;
    }

    //次色
    public static int getSecondaryColor(){
        if (LoginSkin.getInstance().isSpecialPlatform()){
            return 0xffea6e00;
        }
        return 0xff0152d9;
    }
}
