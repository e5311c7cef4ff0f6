/*
 * Carries the captcha id, page URL, close behaviour and retry limits that
 * CaptchaManagerImpl.showCaptcha copies before opening the dialog.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.BaseParam;

/**
 * 请求验证码参数对象
 */
public class CaptchaParam extends BaseParam {
    public String captchaId = "";//验证码id
    public String url = "";
    
    public boolean autoClose;

    public boolean showCloseBtn;//是否显示x
    
    public int allLoadCount = 3;//总加载次数
    public int reLoadTime = 3000;//重新加载时间间隔
    public int mj = 0;
}
