/*
 * Each construction overwrites the inherited static endpoint fields by appending fixed paths to
 * SiteConfig's site prefixes. It must therefore run after those prefixes are set, and later prefix
 * changes are not picked up.
 */
package com.welvaren.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.net.SiteConfig;

/**
 * 用于平台接口地址配置
 *
 * 使用 SiteConfig 中定义的域名来拼接
 *
 */
public class WelvarenPlatUrlConfig extends ApiEndpoints {

    public WelvarenPlatUrlConfig() {
        //登录
        sAccountLoginUrl = SiteConfig.sApiSite + "user/entry/login";
        //注册
        sAccountRegisterUrl = SiteConfig.sApiSite + "user/entry/register";
        //用户协议
        sUserAgreementUrl = SiteConfig.sMobileSite + "user/aggreement";
        //APM
        sApmUrl = SiteConfig.sPsgwSite +"apiapm/api/apm/YOUR_APM_APP_ID";
    }
}
