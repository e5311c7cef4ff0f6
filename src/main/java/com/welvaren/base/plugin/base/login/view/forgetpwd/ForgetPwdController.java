/*
 * Builds the presenter for the forgot-password screen and passes that screen's clicks to it. The
 * constructor takes the first class in CustomViewNames.forgetPwdPresenterNames that loads and
 * builds it with a (Context, ViewForgetPwd) constructor. If no name loads, or building fails,
 * ForgetPwdPresenter is used instead. dispatchClick then hands every click to that one presenter.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

public class ForgetPwdController {
    private final BasePresenter<ViewForgetPwd> presenter;

    public ForgetPwdController(Context mContext, ViewForgetPwd mView) {
        presenter = createPresenter(mContext, mView);
    }

    public void dispatchClick(int viewId, int componentId, boolean isConfirmed, SsjjHaiWaiParams params) {
        if (presenter != null) {
            // Presenters read values from params, so a null here is replaced with an empty
            // SsjjHaiWaiParams rather than passed on.
            if(params == null){
                params = new SsjjHaiWaiParams();
            }
            presenter.onClick(viewId, componentId, isConfirmed,params);
        }
    }

    private List<String> getPresenterClassNames() {
        return CustomViewNames.forgetPwdPresenterNames;
    }

    private BasePresenter<ViewForgetPwd> createPresenter(Context context, ViewForgetPwd view) {
        Class<?> clazz = findPresenterClass();
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class, ViewForgetPwd.class);
                // A class that lacks this constructor, throws while building, or is not a
                // BasePresenter raises an exception. It is caught below, and the default presenter
                // is used.
                return (BasePresenter<ViewForgetPwd>) constructor.newInstance(context, view);
            } catch (Exception ignored) {
            }
        }
        return new ForgetPwdPresenter(context, view);
    }

    private Class<?> findPresenterClass() {
        // Only the first name that loads is returned. Later names are not tried, even if building
        // that class fails.
        for (String className : getPresenterClassNames()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {}
        }
        return null;
    }
}
