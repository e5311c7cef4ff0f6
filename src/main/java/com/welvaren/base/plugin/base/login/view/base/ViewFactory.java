/*
 * Supplies the login-related views through a lazily created singleton. getInstance first tries to
 * build LoginViewFactory reflectively with its public no-argument constructor, so that class can
 * override the getters. If that fails, it falls back to this base class. Here five getters return
 * null, so callers must handle a missing view, while the two cancel-user getters return default
 * implementations.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;

import java.lang.reflect.Constructor;

public class ViewFactory {

    private static ViewFactory instance = null;

    public static ViewFactory getInstance() {
        if (instance == null) {
            synchronized (ViewFactory.class) {
                if (instance == null) {
                    try {
                        Class<?> clazz = Class.forName("com.welvaren.plugin.base.login.style.LoginViewFactory");
                        Constructor<?> c = clazz.getConstructor();
                        instance = (ViewFactory) c.newInstance();
                    } catch (Exception e) {
                        instance = new ViewFactory();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * A null result means the base factory has no login view; only an overriding factory supplies
     * one.
     */
    public BaseViewLogin getLoginView(Context context){
        return null;
    }

    public BaseViewLogout getLogoutView(Context context){
        return null;
    }

    public BaseViewWelBack getWelBackView(Context context){
        return null;
    }

    public BaseViewForgetPwd getForgetPwdView(Context context){
        return null;
    }
    
    public BaseProtocolView getProtocolView(Context context) {
        return null;
    }

    /**
     * Cancel screens always have a default here, so the base factory never returns null for them.
     */
    public BaseCancelUserView getCancelUserView(Context context) {
        return new DefaultCancelUserView(context);
    }

    public BaseCancelUserVerifyView getCancelUserVerifyView(Context context) {
        return new DefaultCancelUserVerifyView(context);
    }

}
