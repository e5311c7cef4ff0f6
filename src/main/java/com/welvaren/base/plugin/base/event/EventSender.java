/*
 * Declares the contract for reporting analytics events. It has generic methods that take any event
 * name with optional parameters, a purchase call, and one method per fixed lifecycle step such as
 * install, login, server choice or role creation. ThirdPartyEventSender implements it by mapping
 * each step onto the names in EventNames and passing them to the tracking SDKs.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 事件管理
 */
public interface EventSender {

     /**
      * logEvent takes a free-form name and a parameter set that may be null. The three methods
      * after it take the same inputs but target a single network each.
      */
     void logEvent(Context ctx, String eventName, SsjjHaiWaiParams params);
     void logAppsFlyerEvent(Context ctx, String eventName, SsjjHaiWaiParams params);
     void logFacebookEvent(Context ctx, String eventName, SsjjHaiWaiParams params);
     void logGoogleEvent(Context ctx, String eventName, SsjjHaiWaiParams params);
     void logPurchase(Context ctx, String orderId,String amount);

    /**
     * 安装上报
     */
    void logInstall(Context ctx);

    /**
     * 启动的时候上报-用户进入游戏时进行app打点
     */
    void logOpenGame(Context ctx);

    /**
     * 登录
     */
    void logLogin(Context ctx);

    /**
     * 注册
     */
    void logRegister(Context ctx);

    /**
     * 注册设备
     */
    void logRegisterDevice(Context ctx);

    /**
     * 绑定账号
     */
    void logBindAccount(Context ctx);

    /**
     * 绑定邮箱
     */
    void logBindEmail(Context ctx);

    /**
     * 选服
     * @param serverId 服务器唯一标识
     */
    void logSelectServer(Context ctx, String serverId);

    /**
     * 服务器激活
     * @param serverId 服务器唯一标识
     */
    void logServerDevice(Context ctx, String serverId);

    /**
     * 创建角色
     */
    void logCreateRole(Context ctx, String roleId, String roldName);

    /**
     * 登录角色
     */
    void logRoleLogin(Context ctx, String roleId, String roleName);

    /**
     * 完成新手引导
     */
    void logFinishGuide(Context ctx, String guideName);


    /**
     * 同意用户协议
     */
    void logAgreeUserProtocol(Context ctx);

    /**
     * 角色等级升级
     */
    void logRoleLevel(Context ctx, String roleLevel);

}
