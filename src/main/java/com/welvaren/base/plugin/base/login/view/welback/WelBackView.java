/*
 * Wraps a welcome-back view. The constructor builds the custom view class from BaseView when it
 * can be constructed with a Context, otherwise it takes the factory's default view, and it then
 * calls initView on whichever view it got. The show and listener methods forward to that view and
 * do nothing when no view was obtained.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class WelBackView extends BaseView {

    /**
     * This is null when neither reflection nor the factory gives a view; every forwarding method
     * checks for that.
     */
    private final BaseViewWelBack customView;

    @Override
    protected List<String> getCustomViewClassNames() {
        return CustomViewNames.welBackViewNames;
    }

    public WelBackView(Context context) {
        customView = createCustomView(context);
        if (customView != null) {
            // Set-up happens here, once after creation, for both the reflected and the factory
            // view.
            customView.initView(context);
        }
    }

    /**
     * This can return null, so callers need to check it.
     */
    public BaseViewWelBack getCustomView() {
        return customView;
    }


    public void showTempView() {
        if (customView != null) {
            customView.showTempWelBackView();
        }
    }

    public void showTempBindView() {
        if (customView != null) {
            customView.showTempBindWelBackView();
        }
    }

    public void showNormalView() {
        if (customView != null) {
            customView.showNormalWelBackView();
        }
    }

    public void setViewListener(IViewListener listener) {
        if (customView != null) {
            customView.setOnViewListener(listener);
        }
    }

    private BaseViewWelBack createCustomView(Context context) {
        Class customViewClass = getCustomViewClass();
        if (customViewClass != null) {
            try {
                // The custom class needs a public constructor that takes only a Context. Failures
                // are logged, and the factory view is used instead.
                Constructor constructor = customViewClass.getConstructor(Context.class);
                return (BaseViewWelBack) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }

        return ViewFactory.getInstance().getWelBackView(context);
    }


}
