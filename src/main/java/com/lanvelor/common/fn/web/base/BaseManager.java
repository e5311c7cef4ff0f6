/*
 * Single shared entry point, from getInstance4, for web set-up. It creates FNWebView instances,
 * registers function wrappers through FuncConfig's global list, and stores a mode value.
 */
package com.lanvelor.common.fn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.utils.DebugLog;

public class BaseManager {
    private int mode = 0;
    private BaseManager() {

    }

    private enum SingletonHolder {
        INSTANCE;
        private BaseManager instance;

        SingletonHolder() {
            instance = new BaseManager();
        }
        public BaseManager getInstance() {
            return instance;
        }
    }

    public static BaseManager getInstance4() {
        return SingletonHolder.INSTANCE.getInstance();
    }

    public WebView createWebView(Context context) {
        return new FNWebView(context);
    }

    public void setMode(Context context, int gameMode) {
        this.mode = gameMode;
        // Setting the mode also initialises DebugLog from the context, so this call prepares
        // logging just as CaptchaManager2.init does.
        DebugLog.init(context);
    }

    public void addGlobalWrapper(FNJSLib.FuncWrapper funcWrapper) {
        FuncConfig.addGlobalWrapper(funcWrapper);
    }

}
