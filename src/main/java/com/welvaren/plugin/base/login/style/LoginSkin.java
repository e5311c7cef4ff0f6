/*
 * Picks login images by the platform type held in WelvarenPlatLocalConfig.sPlatformType. A single
 * instance is created by the SkinHolder enum constant, so creation happens once, during class
 * initialisation. The instance has no fields of its own and rereads the static type on every call.
 * pickDrawable and pickDrawableNoCache choose between two paths with isSpecialPlatform, while
 * getCustomDrawable builds a suffixed file name.
 */
package com.welvaren.plugin.base.login.style;

import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.utils.Ut;

import java.util.Locale;

/**
 * 登录界面工具类，用于管理各平台登录界面使用的图片等资源
 *
 */
public class LoginSkin {

    public  static LoginSkin getInstance() {
        return SkinHolder.INSTANCE.getSkin();
    }

    public static Drawable pickDrawable(String imagePathSpark, String imagePathDefault) {
        if (getInstance().isSpecialPlatform()){
            return BaseResourceUtils.getDrawable(imagePathSpark);
        }
        return BaseResourceUtils.getDrawable(imagePathDefault);
    }

    public static Drawable pickDrawableNoCache(String imagePathSpark, String imagePathDefault) {
        if (getInstance().isSpecialPlatform()){
            return BaseResourceUtils.getDrawableWithNoCache(imagePathSpark);
        }
        return BaseResourceUtils.getDrawableWithNoCache(imagePathDefault);
    }

    /**
     * 按平台类型取图片：资源名后加 "_平台类型.png"，4399 渠道只加 ".png"
     */
    public static Drawable getCustomDrawable(String resName) {
        // Example: with type "Abc" and resName "logo", the lowercased suffix gives "logo_abc.png".
        // An empty type returns the bare resName with no extension.
        String platformType = getInstance().getPlatformType().toLowerCase(Locale.ROOT);
        if (Ut.isStringEmpty(platformType)) {
            String resourceName = resName;
            return BaseResourceUtils.getDrawable(resourceName);
        }

        String resourceName;
        if ("4399".equalsIgnoreCase(platformType)) {
            resourceName = resName + ".png";
        } else {
            resourceName = resName + "_" + platformType + ".png";
        }
        Ut.logBaseI("getCustomDrawableByPlatformType:" + resourceName);
        return BaseResourceUtils.getDrawable(resourceName);
    }

    public String getPlatformType(){
        return WelvarenPlatLocalConfig.sPlatformType;
    }

    public boolean isSpecialPlatform(){
        // This is a case-insensitive match against three fixed names, and a null type matches none
        // of them.
        return "4399".equalsIgnoreCase(getPlatformType()) || "WattGames".equalsIgnoreCase(getPlatformType()) || "Spark".equalsIgnoreCase(getPlatformType());
    }

    public enum SkinHolder{
        INSTANCE;

        private LoginSkin skin;

        SkinHolder(){
            skin = new LoginSkin();
        }

        public LoginSkin getSkin(){
            return skin;
        }
    }
}
