/*
 * Wraps the login view that is actually drawn and forwards each call to it. The constructor gets a
 * BaseViewLogin from a custom class with a (Context) constructor or, failing that, from
 * ViewFactory, then calls initView once. Every forwarding method checks for a missing view first,
 * so with no view each call does nothing.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class ViewLogin extends BaseView {
    private BaseViewLogin view;

    public ViewLogin(Context context) {
        view = createView(context);
        if(view != null){
            view.initView(context);
        }
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        return CustomViewNames.loginViewNames;
    }

    public BaseViewLogin getView(){
        return view;
    }

    public void showMainLogin(){
        if(view != null) {
            view.showMainLoginView();
        }
    }

    public void showEmailLogin(){
        if(view != null){
            view.showEmailLoginView();
        }
    }

    public void showBindReg(){
        if(view != null){
            view.showBindRegView();
        }
    }

    /**
     * LoginPresenter calls this when no saved email account matches the entered name.
     */
    public void clearPassword(){
        if(view != null){
            view.clearPassword();
        }
    }

    public void setOnViewListener(IViewListener listener){
        if(view != null){
            view.setOnViewListener(listener);
        }
    }

    public void loadDefaultUser(){
        if(view != null){
            view.loadDefaultUser();
        }
    }

    private BaseViewLogin createView(Context context){
        Class<?> clazz = getCustomViewClass();
        if(clazz != null){
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                return (BaseViewLogin)constructor.newInstance(context);
            }catch (Exception e){
                // Unlike the forgot-password view, a failure here is logged before falling back to
                // the factory view.
                Ut.logBaseException(e);
            }
        }
        return ViewFactory.getInstance().getLoginView(context);
    }
}
