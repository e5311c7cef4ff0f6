/*
 * Wraps the forgot-password view that is actually drawn. The constructor gets a BaseViewForgetPwd,
 * either from a custom class built with a (Context) constructor or, failing that, from
 * ViewFactory, and calls initView on it once. The other methods forward to that view. When no view
 * was obtained, each call does nothing and getType reports 0.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;

import java.lang.reflect.Constructor;
import java.util.List;

public final class ViewForgetPwd extends BaseView {
    private BaseViewForgetPwd view;
    public ViewForgetPwd(Context context) {
        view = viewForgetPwdFactory(context);
        if(view != null){
            view.initView(context);
        }
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        // Candidate names for a custom view class, supplied through BaseView's overridden hook.
        return CustomViewNames.forgetPwdViewNames;
    }

    public BaseViewForgetPwd getViewForgetPwd(){
        return view;
    }
    public void setOnViewListener(IViewListener listener) {
        if(view != null){
            view.setOnViewListener(listener);
        }
    }

    public int getType(){
        if(view != null){
            return view.getType();
        }
        return 0;
    }

    public void setType(int type){
        if(view != null){
            view.setType(type);
        }
    }

    private BaseViewForgetPwd viewForgetPwdFactory(Context context){
        Class<?> clazz = getCustomViewClass();
        if(clazz != null){
            try {
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                // Any failure here is silently dropped, and the factory view is used. That
                // includes a missing (Context) constructor or a class that is not a
                // BaseViewForgetPwd.
                return (BaseViewForgetPwd)constructor.newInstance(context);
            }catch (Exception e){
            }
        }
        return ViewFactory.getInstance().getForgetPwdView(context);
    }
}
