/*
 * Public entry point for showing and closing a captcha, passing each call to the one
 * CaptchaManagerImpl it owns. getInstance returns a shared instance, while the public constructor
 * still allows separate instances, each with its own impl.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.captcha.CaptchaManagerImpl;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaManager {
    private final CaptchaManagerImpl mImpl;
    private static final String VERSION = "1.1.0";

    public CaptchaManager() {
        mImpl = new CaptchaManagerImpl();
    }

    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener resultListener) {
        // LogUtil is set up with the caller's context before the impl runs, so logging is ready
        // even for the first captcha shown.
        LogUtil.init(context);
        mImpl.showCaptcha(context, param, resultListener);
    }

    public void closeCaptcha() {
        mImpl.closeCaptcha();
    }

    public void setCustomerDialog(CaptchaDialog captchaDialog) {
        mImpl.setCustomerDialog(captchaDialog);
    }

    /**
     * The enum builds the shared instance the first time it is used, and Java class initialization
     * makes that happen once even under concurrent getInstance calls.
     */
    private enum Singleton {
        INSTANCE,
        ;
        private CaptchaManager manager;

        Singleton() {
            manager = new CaptchaManager();
        }

        public CaptchaManager getInstance() {
            return manager;
        }
    }

    public static CaptchaManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener() {
        return mImpl.getJSFuncCaptchaListener();
    }
}
