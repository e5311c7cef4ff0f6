/*
 * Huawei login button; unlike the base, its init reads com.welvaren.hw.enable with a default of
 * false, so the button stays hidden unless that flag is set or the service value is "yes".
 */
package com.welvaren.base.plugin.base.third.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.utils.Ut;

public class HuaweiLoginBtnInfo extends BaseLoginBtnInfo {
    @Override
    public void init(Context context) {
        isShowByLocal = Ut.getMetaDataBoolean(context, getLocalConfig(), false);
    }

    @Override
    public String getLocalConfig() {
        return "com.welvaren.hw.enable";
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    public String getLoginType() {
        return "huawei";
    }
}
