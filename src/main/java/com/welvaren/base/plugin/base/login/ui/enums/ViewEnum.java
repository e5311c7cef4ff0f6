/*
 * Hands out fixed integer codes through static getters: component codes grouped by hundreds (100s
 * icons, 200s buttons, 300s text views, 401 a text link), screen codes 0 to 3, and one data code.
 * Values are unique only within a group, so getViewLogin and getDataUserList both return 0 and
 * cannot be told apart across groups.
 */
package com.welvaren.base.plugin.base.login.ui.enums;

public class ViewEnum {

    public static int getComponentIvBack(){
        return 100;
    }

    public static int getComponentIvClose(){
        return 101;
    }

    public static int getComponentIvDelete(){
        return 102;
    }

    public static int getComponentBtnTemp(){
        return 200;
    }

    public static int getComponentBtnEmail(){
        return 201;
    }

    public static int getComponentBtnGoogle(){
        return 202;
    }

    public static int getComponentBtnFacebook(){
        return 203;
    }

    public static int getComponentBtnApple(){
        return 204;
    }

    public static int getComponentBtnVk(){
        return 205;
    }

    public static int getComponentBtnTwitter(){
        return 206;
    }

    public static int getComponentBtnHuawei(){
        return 207;
    }


    /**
     * Button codes skip 208 and 209; switch through examine-register run from 210 to 214.
     */
    public static int getComponentBtnSwitch(){
        return 210;
    }

    public static int getComponentBtnConfirm(){
        return 211;
    }

    public static int getComponentBtnSend(){
        return 212;
    }

    public static int getComponentBtnSendRepeat(){
        return 213;
    }

    public static int getComponentBtnExamineRegister(){
        return 214;
    }

    public static int getComponentTvUserArgeement(){
        return 300;
    }

    public static int getComponentTvUserPrivacy(){
        return 301;
    }

    public static int getComponentTvTitle(){
        return 302;
    }

    public static int getComponentTvTitleLogin(){
        return 303;
    }

    public static int getComponentTvTitleReg(){
        return 304;
    }

    /**
     * 401 is the only code in the 400 range.
     */
    public static int getComponentTvForgetPwd(){
        return 401;
    }

    /**
     * Screen codes run 0 to 3, in the order login, bind, welcome-back, forgot-password.
     */
    public static int getViewLogin(){
        return 0;
    }

    public static int getViewBind(){
        return 1;
    }

    public static int getViewWelBack(){
        return 2;
    }

    public static int getViewForgetPwd(){
        return 3;
    }

    public static int getDataUserList(){
        return 0;
    }

}
