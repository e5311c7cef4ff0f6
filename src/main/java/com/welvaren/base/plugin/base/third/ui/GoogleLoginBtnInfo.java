/*
 * Google login button: it uses the base visibility rule unchanged, with its local flag read from
 * com.welvaren.gb.enable, defaulting to true.
 */
package com.welvaren.base.plugin.base.third.ui;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;

public class GoogleLoginBtnInfo extends BaseLoginBtnInfo {

    @Override
    public String getLocalConfig() {
        return "com.welvaren.gb.enable";
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLoginType() {
        return "google";
    }
}
