/*
 * Gives callers one shared CaptchaManager2, from getInstance2, that forwards to a
 * CaptchaManagerImpl it owns. init prepares DebugLog with the context and then shows the captcha
 * with the given parameters and listener, getState reports that service's state, and release
 * closes the captcha.
 */
package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.utils.DebugLog;
import com.lanvelor.common.fromfn.web.captcha.CaptchaManagerImpl;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.captcha.FuncCaptcha;

public class CaptchaManager2 {
    private final CaptchaManagerImpl captchaService = new CaptchaManagerImpl();

    /**
     * The JVM builds an enum constant once, when the enum is first used, so the manager is created
     * on the first getInstance2 call and never again.
     */
    private enum SingletonHolder {
        INSTANCE;
        private CaptchaManager2 instance;
        SingletonHolder() {
            instance = new CaptchaManager2();
        }
        public CaptchaManager2 getInstance() {
            return instance;
        }
    }

    public static CaptchaManager2 getInstance2() {
        return SingletonHolder.INSTANCE.getInstance();
    }
    
    public void release() {
        captchaService.closeCaptcha();
    }

    public void init(Context context, CaptchaResultListener callback, CaptchaParam captchaConfig) {
        DebugLog.init(context);
        captchaService.showCaptcha(context, captchaConfig, callback);
    }

    public FuncCaptcha.CaptchaState getState() {
        return captchaService.getState();
    }

}
