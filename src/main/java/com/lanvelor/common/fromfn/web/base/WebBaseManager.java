/*
 * Holds one process-wide manager that records the chosen display mode and forwards setup calls.
 * init stores the mode and initialises LogUtil with the context, addFuncWrapper registers a
 * handler globally through FuncConfig, and getFNWebView builds a new FNWebView for the caller.
 */
package com.lanvelor.common.fromfn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

/**
 * Web模块管理类
 */
public class WebBaseManager {

    /**
     * Stays the platform style until init is called with another WebConstant value.
     */
    private int type = WebConstant.SSJJ_PLAT_STYLE;//默认为平台样式

    private WebBaseManager() {
    }

    public static WebBaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * @return 获取当前模式
     */
    public int getType() {
        return type;
    }

    /**
     * 初始化
     *
     * @param context
     * @param type    模式if. WebConstant: SSJJ_PLAT_STYLE/SSJJ_FN_STYLE
     */
    public void init(Context context, int type) {
        this.type = type;
        LogUtil.init(context);
    }

    public void addFuncWrapper(FNJSLib.FuncWrapper wrapper) {
        FuncConfig.addGlobalWrapper(wrapper);
    }

    public WebView getFNWebView(Context context) {
        return new FNWebView(context);
    }

    private enum Singleton {

        /**
         * The enum constant is created once, when the enum is first used, so every getInstance
         * call returns the same manager.
         */
        INSTANCE;

        private WebBaseManager manager;

        Singleton() {
            manager = new WebBaseManager();
        }

        public WebBaseManager getInstance() {
            return manager;
        }
    }
}
