/*
 * Shared visibility state and rule for third-party login buttons. Examine or pure mode hides every
 * button; otherwise a non-empty service value decides and shows the button only when it equals
 * "yes", ignoring case. An empty value falls back to the local flag that init reads from the
 * subclass key, defaulting to true.
 */
package com.welvaren.base.plugin.base.third.ui.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

public abstract class BaseLoginBtnInfo {

    public boolean isShowByLocal = false;                   //是否根据本地来控制显示
    public String isShowByService = "";                     //是否根据服务器来控制显示

    public boolean isShow() {
        if (WelvarenLocalConfig.sIsOpenExamineMode||WelvarenLocalConfig.sIsUsePureMode){
            Ut.logBaseI("审核模式不开三方");
            return false;
        }
        //服务器控制
        else if (!Ut.isStringEmpty(isShowByService)) {
            return "yes".equalsIgnoreCase(isShowByService);
        }
        //本地控制
        return isShowByLocal;
    }

    public void init(Context context) {
        isShowByLocal = Ut.getMetaDataBoolean(context, getLocalConfig(), true);
    }

    public abstract String getLocalConfig();

    public abstract String getLoginType();
}
