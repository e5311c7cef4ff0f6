/*
 * Facebook login button with its own service rule. The service value starts as "localControl",
 * which defers to the local flag; an empty value hides the button.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

public class FacebookLoginBtnInfo extends BaseLoginBtnInfo{

    public FacebookLoginBtnInfo() {
        //默认本地控制
        isShowByService = "localControl";
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.fb.enable";
    }

    @Override
    public boolean isShow() {
        //先判断是否审核模式且没有使用纯渠道
        if (WelvarenLocalConfig.sIsOpenExamineMode||WelvarenLocalConfig.sIsUsePureMode){
            return false;
        }

        if (Ut.isStringEmpty(isShowByService)) {
            return false;
        } else if("localControl".equals(isShowByService)){
            return isShowByLocal;
        }else {
            return true;
        }
    }

    @Override
    public String getLoginType() {
        return "facebook";
    }
}
