/*
 * Hooks platform steps onto the base SDK lifecycle, each one after the base call. init loads the
 * email config and initialises LogoutDialogManager with the context, initAfterLoginFinished asks
 * LogoutDialogManager to fetch the exit UI, and applicationInit only delegates.
 */
package com.welvaren.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.net.SsjjHaiWaiParams;

public class PlatInitAdapter extends BaseInitSdkAdapterImpl {

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);

        getEmailConfig(context);
        LogoutDialogManager.init(context);
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
    }

    @Override
    public void initAfterLoginFinished(Context context) {
        super.initAfterLoginFinished(context);

        LogoutDialogManager.fetchExitUi();
    }
}
