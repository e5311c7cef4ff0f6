/*
 * Holds the event names that the event senders share, as public static strings, each with a
 * comment on when it fires. The fields are not final, so any code can reassign them at runtime.
 * init() gives a startup hook that runs an optional class's constructor through reflection.
 */
package com.welvaren.base.plugin.base.event;

public class EventNames {
    //游戏启动时
    public static String sInstallEvent           = "Launch_Device";
    //用户进入游戏时（或者用户手动登录后）
    public static String sOpenGameEvent          = "Launch";
    //用户登录成功事件
    public static String sLoginEvent             = "Login";
    //用户注册成功
    public static String sRegisterEvent          = "Register";
    //记录账号绑定到设备的事件
    public static String sRegisterDeviceEvent    = "Register_Device";
    //商品支付成功事件(支付成功时发送)（此事件Appsflyer为喜好设置的一个事件，这里没有用到）
    public static String sPurchaseEvent          = "Purchase";
    //用户成功进行账号绑定事件
    public static String sBindAccount            = "Bind_Account";
    //记录用户绑定邮箱事件
    public static String sBindEmail              = "Bind_Email";
    //用于记录用户游戏时长
    public static String sGameTimeEvent          = "Game_Time";
    //用户成功进入游戏并选择服务器事件
    public static String sSelectServerEvent      = "Server";
    //记录服务器绑定到设备的事件
    public static String sServerDevice           = "Server_Device";
    //用户创角成功的事件
    public static String sCreateRoleEvent        = "Create_Role";
    //用户成功登录到游戏内的事件
    public static String sRoleLoginEvent         = "Login role";
    //首次安装后留存的日志：2日，3日...
    public static String sInstallRetentionEvent  = "Retention";
    //角色升级事件
    public static String sRoleLevelEvent          = "level";
    //游戏内的系统进行玩家留存激励
    public static String sD_RETAINED            = "D_Retained";
    //记录用户同意用户协议的事件
    public static String sAgreeUserProtocol      = "Terms_Accept";
    //完成引导事件
    public static String sFINISH_GUIDE_EVENT     = "Finish_Guide";
    //关卡事件
    public static String sCheckoutEvent         = "Checkout";

    /**
     * Looks up the class by its full name and calls its public no-argument constructor. Any
     * exception is swallowed, including a missing class or a missing constructor, so init() never
     * fails and does nothing when that class is not packaged.
     */
    public static void init() {
        try{
            //初始化平台事件，如不存在则忽略
            Class.forName("com.welvaren.plugin.base.event.PlatEventConstants").getConstructor().newInstance();
        }catch (Exception e){
            //不处理
        }
    }
}
