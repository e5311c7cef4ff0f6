package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.captcha.CaptchaCallback;
import com.lanvelor.common.fn.web.captcha.CaptchaConfig;
import com.lanvelor.common.fn.web.captcha.CaptchaService;
import com.lanvelor.common.fn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fn.web.utils.DebugLog;

public class CaptchaManager2 {
    private final CaptchaService captchaService = new CaptchaService();

    /**
     * The enum holder creates the single instance lazily and thread-safely on first access.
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
        captchaService.release();
    }

    /**
     * Debug logging is set up before the service so its init can already log.
     */
    public void init(Context context, CaptchaCallback callback, CaptchaConfig captchaConfig) {
        DebugLog.init(context);
        captchaService.init(context, callback, captchaConfig);
    }

    /**
     * Reports the state held by the captcha service.
     */
    public FuncCaptcha.CaptchaState getState() {
        return captchaService.getState();
    }

}
