/*
 * Loads platform settings into public static fields that other code reads directly.
 * loadStaticConfig runs the base loading first, then fills sPrivacyProtocolUrl and sPlatformType.
 * initAccountSavedPath keys the account storage prefix by the SDK type that PlatSdkTypeProvider
 * reports.
 */
package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

/**
 * 各平台业务集成SDK需要的配置参数，包含：
 *
 * 1、参数的获取和设置
 * 2、各个参数路径的存放
 *
 */
public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {

    //--------------------------------
    //      全局路径变量
    //--------------------------------
    //隐私协议显示的url
    public static String sPrivacyProtocolUrl;
    /**
     * LoginSkin reads this field for every skin decision. Until loadStaticConfig sets it, it is
     * null, so isSpecialPlatform returns false.
     */
    public static String sPlatformType;//接入后台的渠道号

    //--------------------------------
    //      平台配置信息相关方法
    //--------------------------------
    @Override
	protected String getConfigName() {
		return "com.lanvelor.fnsdk.platform.FNConfigEN";
	}

	@Override
    protected void loadStaticConfig() {
        super.loadStaticConfig();
        // 隐私协议链接
        sPrivacyProtocolUrl = Ut.getStaticStringField(configName, "privacyProtocolUrl", "");
        // 获取平台名称
        sPlatformType = Ut.getMetaDataString(appContext, "com.welvaren.platform.type", "Spark");
    }

    //--------------------------------
    //      账号和资源存储路径相关方法
    //--------------------------------
    /**
     * 账号保存路径前缀：/welvaren/bin/&lt;sdk类型&gt;/
     */
    @Override
    protected void initAccountSavedPath() {
        super.initAccountSavedPath();
        // Replaces the base prefix. For example, an SDK type "x" gives "/welvaren/bin/x/".
        sAccountSavedPathPrefix = "/welvaren/bin/" + PlatSdkTypeProvider.getSdkType() + "/";
    }

}
