/*
 * Hands clicks from the welcome-back view to a presenter chosen at construction. The first
 * presenter class name that resolves is built by reflection. The built-in WelBackPresenter is used
 * when no name resolves or when that construction fails. dispatchClick adds the cancel listener to
 * the parameters under the key "listener" before forwarding the click.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

public class WelBackController {

    /**
     * createPresenter never returns null, because it always falls back to a new WelBackPresenter.
     */
    private final BasePresenter<WelBackView> presenter;


    public WelBackController(Context context, WelBackView view) {
        presenter = createPresenter(context, view);
    }

    /**
     * 外部组件投递响应事件给presenter
     * 或者由presenter做相应的逻辑处理
     */
    public void dispatchClick(int moduleViewNo, int componentNo, boolean isTrue, SsjjHaiWaiParams param, CancelListener listener) {
        if (presenter == null) {
            return;
        }
        if (param == null) {
            // A missing param is replaced with an empty one so the listener can still be attached.
            // The presenter reads the listener back under the same key.
            param = new SsjjHaiWaiParams();
        }

        param.addObj("listener", listener);

        presenter.onClick(moduleViewNo, componentNo, isTrue, param);
    }


    private List<String> getPresenterClassNames() {
        return CustomViewNames.welBackPresenterNames;
    }

    private BasePresenter<WelBackView> createPresenter(Context context, WelBackView view) {
        Class presenterClass = findPresenterClass();
        if (presenterClass != null) {
            try {
                // A custom presenter needs a public (Context, WelBackView) constructor. If it
                // fails, the default presenter is used and later names in the list are not tried.
                Constructor constructor = presenterClass.getConstructor(Context.class, WelBackView.class);
                return (BasePresenter<WelBackView>) constructor.newInstance(context, view);
            } catch (Exception e) {
                //Ignore: 忽略
            }
        }

        return new WelBackPresenter(context, view);
    }

    private Class<?> findPresenterClass() {
        // Names are tried in list order, and the first one that loads wins.
        for (String className : getPresenterClassNames()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                //Ignore: 忽略
            }
        }
        return null;
    }
}
