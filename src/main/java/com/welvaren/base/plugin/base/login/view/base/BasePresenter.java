/*
 * Base for presenters; it keeps the Android context and the view of type T given at construction,
 * for subclasses to use.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;

public abstract class BasePresenter<T extends BaseView> implements IViewListener{

    protected Context mContext;
    protected T mView;

    public BasePresenter(Context context, T view) {
        mContext = context;
        mView = view;
    }
}
