/*
 * Collects Facebook and VK sharing values into one object, built only through two static
 * factories: fromParams reads named entries from an SsjjHaiWaiParams, and fromLocalConfig reads
 * the Facebook defaults held in WelvarenLocalConfig. Each string value is passed through
 * LocalizedTextUtils.getLocalizedText with the shared context and the same "@@" argument before it
 * is stored, while the VK group id is stored as read. Callers read the public fields directly once
 * a factory returns.
 */
package com.welvaren.base.plugin.base.extension.share;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.utils.LocalizedTextUtils;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 分享配置类
 * 用于统一管理分享所需的各种参数
 */
public class ShareConfig {
    
    // Facebook相关
    public String fbShareTitle;           // FB分享标题
    public String fbShareDescription;     // FB分享描述
    public String fbShareImageUrl;        // FB分享图片URL
    public String fbShareLink;            // FB分享链接
    public String fbPageId;               // FB Page ID
    public String fbLikeUrl;              // FB Like URL
    
    // VK相关
    public String vkShareTitle;           // VK分享标题
    public String vkShareDescription;     // VK分享描述
    public String vkShareImageUrl;        // VK分享图片URL
    public String vkShareLink;            // VK分享链接
    public int vkJoinGroupId;             // VK群组ID
    public String vkJoinGroupLink;        // VK群组链接
    
    /**
     * Captured once when the class is initialized, so AppInfo must already hold a context before
     * either factory is first used; a context set on AppInfo later is not picked up here.
     */
    private static Context context = AppInfo.getInstance().getContext();
    
    /**
     * 从SsjjHaiWaiParams构建ShareConfig
     */
    public static ShareConfig fromParams(SsjjHaiWaiParams params) {
        ShareConfig config = new ShareConfig();
        
        // A null params does not throw: it yields a config whose strings are all null and whose
        // vkJoinGroupId is 0.
        if (params != null) {
            // Facebook相关
            config.fbShareTitle = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbShareTitle"), "@@");
            config.fbShareDescription = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbShareDescription"), "@@");
            config.fbShareImageUrl = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbShareImageUrl"), "@@");
            config.fbShareLink = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbShareLink"), "@@");
            config.fbPageId = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbPageId"), "@@");
            config.fbLikeUrl = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("fbLikeUrl"), "@@");
            
            // VK相关
            config.vkShareTitle = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("vkShareTitle"), "@@");
            config.vkShareDescription = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("vkShareDescription"), "@@");
            config.vkShareImageUrl = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("vkShareImageUrl"), "@@");
            config.vkShareLink = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("vkShareLink"), "@@");
            // This is the only value not passed through localization, and its key is spelled
            // vkJoinGroupID rather than matching the field name.
            config.vkJoinGroupId = params.getIntParam("vkJoinGroupID");
            config.vkJoinGroupLink = LocalizedTextUtils.getLocalizedText(context, params.getStringParam("vkJoinGroupLink"), "@@");
        }
        
        return config;
    }
    
    /**
     * 从SDK默认配置构建ShareConfig
     */
    public static ShareConfig fromLocalConfig() {
        ShareConfig config = new ShareConfig();
        
        // 使用SDK初始化时的默认配置
        config.fbPageId = LocalizedTextUtils.getLocalizedText(context, WelvarenLocalConfig.sFbPageId, "@@");
        config.fbLikeUrl = LocalizedTextUtils.getLocalizedText(context, WelvarenLocalConfig.sFbLikeUrl, "@@");
        config.fbShareImageUrl = LocalizedTextUtils.getLocalizedText(context, WelvarenLocalConfig.sFbShareImageUrl, "@@");
        config.fbShareLink = LocalizedTextUtils.getLocalizedText(context, WelvarenLocalConfig.sFbShareLink, "@@");
        
        return config;
    }
    
    /**
     * 私有构造函数，防止外部直接new
     */
    private ShareConfig() {
    }
}
