/*
 * Builds the login screen's presenter and passes its clicks on with the dialog listener attached.
 * The presenter class is the first name in CustomViewNames.loginPresenterNames that loads, built
 * with a (Context, ViewLogin) constructor. LoginPresenter is the fallback when nothing loads or
 * building fails.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;

import java.lang.reflect.Constructor;
import java.util.List;

public class LoginController {
    private final BasePresenter<ViewLogin> presenter;

    public LoginController(Context mContext, ViewLogin mView) {
        presenter = createPresenter(mContext, mView);
    }

    public void dispatchClick(int viewId, int componentId, boolean isConfirmed,SsjjHaiWaiParams params, WelvarenDialogListener listener) {
        if (presenter != null) {
            if(params == null){
                params = new SsjjHaiWaiParams();
            }
            // The listener is stored under "listener" even when null, replacing any earlier value
            // in the caller's params. LoginPresenter reads it when the close icon is tapped.
            params.addObj("listener",listener);
            presenter.onClick(viewId, componentId, isConfirmed,params);
        }
    }

    private List<String> getPresenterClassNames() {
        return CustomViewNames.loginPresenterNames;
    }

    private BasePresenter<ViewLogin> createPresenter(Context context, ViewLogin view) {
        Class<?> clazz = findPresenterClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class, ViewLogin.class);
                // Any exception, including a missing constructor or a class that is not a
                // BasePresenter, falls through to the default presenter.
                return (BasePresenter<ViewLogin>) constructor.newInstance(context, view);
            } catch (Exception ignored) {
            }
        }
        return new LoginPresenter(context, view);
    }

    private Class<?> findPresenterClass() {
        // The first name that loads wins, and later names are never tried.
        for (String className : getPresenterClassNames()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {}
        }
        return null;
    }
}
