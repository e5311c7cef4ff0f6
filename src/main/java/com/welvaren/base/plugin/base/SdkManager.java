/*
 * Gives game code one entry point for SDK features and forwards nearly every call, by reflection,
 * to one of five module adapters: init, login, pay, event and extension. Each public method passes
 * a fixed adapter class name, a method name and an exact parameter-type array to invokeSdkMethod.
 * That method switches on the class name to a per-module helper, which resolves the platform class
 * or a base fallback, creates and caches one adapter instance, then looks up and invokes the
 * method. The event-log methods also pull String values from the caller's map and store role,
 * level and server in the shared AppInfo singleton. Messages to and from an assistant module
 * travel through an Observable as an Object[] of a routing Bundle and a payload.
 */
package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.event.EventAdapter;
import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.init.SdkInitPlugin;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.LoginPlugin;
import com.welvaren.base.plugin.base.login.user.data.GameDataDao;
import com.welvaren.base.plugin.base.login.user.data.ServerLogData;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.pay.PayChannel;
import com.welvaren.base.plugin.base.pay.PayPageHelper;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

/**
 * sdk管理类，通过反射，调用子类实现
 */
public class SdkManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built instance.
     */
    private volatile static SdkManager sInstance = null;
    /**
     * When a class with this name can be loaded and built through its public no-arg constructor,
     * getInstance returns that subclass instead of SdkManager. Its overrides then replace any of
     * the methods below.
     */
    private static final String PLAT_SDK_MANAGER_CLASS_NAME = "com.welvaren.plugin.base.PlatSdkManager";
    /**
     * These five names are also the case labels in invokeSdkMethod, so they must stay compile-time
     * String constants. Each one is resolved with Class.forName the first time its module is used.
     */
    private static final String CHILD_INIT_CLASS_NAME = "com.welvaren.plugin.base.init.PlatInitAdapter";
    private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
    private static final String CHILD_EVENT_CLASS_NAME = "com.welvaren.plugin.base.event.PlatEventAdapter";
    private static final String CHILD_EXTENSION_CLASS_NAME = "com.welvaren.plugin.base.extension.PlatExtensionAdapter";
    /**
     * When this class cannot be loaded, pay calls fall back to PayPageHelper. The other modules
     * fall back to their Base* implementations.
     */
    private static final String CHILD_PAY_CLASS_NAME = "com.welvaren.plugin.base.pay.PlatPaymentAdapter";
    private static final String TAG = "SdkManager";

    /**
     * Created on first use in getObservable and then kept for the lifetime of this manager.
     */
    private Observable mObservable = null;


    // 初始化耗时相关
    public static long defaultTime = 0;
    /** 打开应用的时间*/
    public static long callOpenAppTime = 0;
    /** 开始加载的时间*/
    public static long callStartLoadTime = 0;
    /** 完成加载的时间*/
    public static long callFinishLoadTime = 0;
    /** 调起登录的时间*/
    public static long callOpenLoginTime = 0;
    /** 角色登录的时间*/
    public static long callRoleLoginTime = 0;

    /**
     * Adapter instances are created lazily by the invoke*ModuleMethod helpers and set to null in
     * onDestroy. The next call after that builds a fresh instance.
     */
    protected SdkInitPlugin mInitAdapter;
    protected LoginPlugin mLoginAdapter;
    protected EventAdapter mEventAdapter;
    protected BaseExtensionAdapter mExtensionAdapter;
    protected PayChannel mPayAdapter;

    /**
     * The resolved adapter classes are cached and onDestroy never clears them. Instances rebuilt
     * after a destroy therefore use the same class that was chosen on first use.
     */
    private Class<?> mInitClass;
    private Class<?> mLoginClass;
    private Class<?> mEventClass;
    private Class<?> mExtensionClass;
    private Class<?> mPayClass;

    /**
     * Uses double-checked locking: the unsynchronized null test skips the lock once the singleton
     * exists, and the second test inside the lock stops two threads from both building it.
     */
    public static SdkManager getInstance(){
        if(sInstance == null){
            synchronized (SdkManager.class) {
                if(sInstance == null){
                    // 优先使用平台实现的子类，不存在时使用基础实现
                    try {
                        // Requires a public no-arg constructor. If the platform subclass lacks
                        // one, the lookup throws and the base class is used.
                        Class<?> cls = Class.forName(PLAT_SDK_MANAGER_CLASS_NAME);
                        sInstance = (SdkManager)cls.getConstructor().newInstance();
                    } catch (Exception e) {
                        // Catching Exception covers a missing class, a missing constructor, a
                        // constructor that throws and a failed cast to SdkManager. Every one of
                        // these produces a plain SdkManager.
                        sInstance = new SdkManager();
                    }
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 获取当前sdk的版本号
     */
    public String getPlatSdkVersion() {
        return Version.getPlatSdkVersion();
    }
    
	/**
	 * 初始化sdk
	 */
    public void init(Context context, SsjjHaiWaiParams params) {
        // Sent to the init adapter. Init-module calls return nothing to the caller because
        // invokeSdkMethod discards their result.
        invokeSdkMethod(CHILD_INIT_CLASS_NAME, "init", new Class[] {Context.class, SsjjHaiWaiParams.class}, context, params);
    }
    
	/**
	 * 在application的onCreate中初始化sdk
	 */
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
    	// Same parameter types as init, but looked up as a separate method on the init adapter.
    	invokeSdkMethod(CHILD_INIT_CLASS_NAME, "applicationInit", new Class[] {Context.class, SsjjHaiWaiParams.class}, context, params);
    }
    
	/**
	 * 登录成功后调用的初始化
	 */
    public void initAfterLoginFinished(Context context) {
    	// Sent to the init adapter with only the Context.
    	invokeSdkMethod(CHILD_INIT_CLASS_NAME, "initAfterLoginFinished", new Class[] {Context.class}, context);
    }

    /**
     * 切换测试正式版本
     */
    public void setSdkServer(Context context, boolean isDebug) {
    	// The parameter type array must name boolean.class, not Boolean.class, because getMethod
    	// matches declared types exactly. The boxed isDebug is unboxed again by Method.invoke.
    	invokeSdkMethod(CHILD_INIT_CLASS_NAME, "setSdkServer", new Class[] {Context.class, boolean.class}, context, isDebug);
    }

    /**
     * 账号是否已登录
     */
    public boolean isLogin() {
    	// A null type array is treated by getMethod as an empty parameter list, so this looks up
    	// the no-argument isLogin.
    	Object result = invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "isLogin", null);
        // A null result means the adapter could not be reached or threw, and that case is reported
        // as not logged in.
        if (result instanceof Boolean) {
			return (Boolean)result;
		} else {
			return false;
		}
    }


    /**
     * 登录接口
     * @param context 当前Context.
     * @param listener 登录状态回调接口
     */
    public void login(Context context, WelvarenDialogListener listener) {
    	// The listener is passed through unchanged; results reach the caller only through it.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "login", new Class[] {Context.class, WelvarenDialogListener.class}, context, listener);
    }
    
    /**
     * 切换用户接口
     * @param context 当前Context.
     * @param listener 切换结果回调接口
     */
    public void switchUser(Context context, WelvarenDialogListener listener) {
    	// Looked up with the same signature as login, so a login adapter must declare both methods
    	// with these exact parameter types.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "switchUser", new Class[] {Context.class, WelvarenDialogListener.class}, context, listener);
    }
    
    /**
     * 绑定游客账号接口
     * @param context 当前Context.
     * @param listener 绑定结果回调
     */
    public void bindTmpAccount(Context context, SsjjHaiWaiListener listener) {
    	// Sent to the login adapter. Failures are only printed by the helper, so the listener may
    	// never be called.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "bindTmpAccount", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }
    
    /** 
     * 绑定邮箱接口
     * @param listener 绑定结果回调
     */
    public void uploadEmail(Context context, SsjjHaiWaiListener listener) {
    	// Despite the name, this is the login adapter's uploadEmail with a Context and a listener.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "uploadEmail", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /**
     * 退出登录接口
     */
    public void logout(Activity activity, WelvarenLogoutListener listener) {
    	// Unlike most login methods, this one takes an Activity, and the type array must say
    	// Activity.class to match.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "logout", new Class[] {Activity.class, WelvarenLogoutListener.class}, activity, listener);
    }

    /**
     * 注销账号接口
     * @param context 当前Context.
     * @param listener 注销结果回调
     */
    public void cancelUser(Context context, SsjjHaiWaiListener listener) {
    	// Sent to the login adapter. The outcome arrives only through the listener.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "cancelUser", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /**
     * 获取当前用户信息
     * @return 当前用户信息
     */
    public UserInfo getUserInfo() {
        // Yields null both when no user is logged in and when the reflective call fails. Callers
        // such as setServerId and initAssistant stop early on null.
        Object result = invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "getUserInfo", null);
        if (result instanceof UserInfo) {
			return (UserInfo)result;
		} else {
			return null;
		}
    }

    /**
     * 清空loginView
     */
    public void clearLoginView() {
        // A no-argument call on the login adapter. The returned value, if any, is ignored.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "clearLoginView", null);
    }

    /**
     * 初始化充值配置
     */
    public void initPayConfig(Context context) {
    	// This is the pay adapter's own init, separate from the init module's init above.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "init", new Class[] {Context.class}, context);
    }
    
    /**
     * 获取第三方充值配置
     */
    public void getThirdPayServerConfig(Context context) {
    	// Sent to the pay adapter. The fetched configuration is not returned here.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "getThirdPayServerConfig", new Class[] {Context.class}, context);
    }

    /**
     * enterSuccessLog calls this with true before checkOrder, so the pay adapter already knows the
     * player is in game when it checks orders.
     */
    public void setEnterGame(boolean isEnter){
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "setEnterGame", new Class[] {boolean.class}, isEnter);
    }

    /**
     * 检查订单
     */
    public void checkOrder(Context context) {
    	// Sent to the pay adapter. enterSuccessLog also calls it on every game entry.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "checkOrder", new Class[] {Context.class}, context);
    }
    
    /**
     * 调用支付
     * @param context 当前Context.
     * @param tradeInfo
     * @param listener 支付结果回调
     */
    public void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener) {
    	// The two pay overloads differ only by the trailing dismiss listener. The type array
    	// decides which adapter method is found.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "pay", new Class[] {Context.class, WelvarenTradeInfo.class, SsjjPurchaseCallBackListener.class}, context, tradeInfo, listener);
    }
    
    /**
     * 调用支付
     * @param context 当前Context.
     * @param tradeInfo
     * @param listener 支付结果回调
     * @param dismissListener 支付页面关闭回调
     */
    public void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener, DialogInterface.OnDismissListener dismissListener) {
    	// Uses the four-parameter pay, whose last type must be DialogInterface.OnDismissListener
    	// exactly.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "pay", new Class[] {Context.class, WelvarenTradeInfo.class, SsjjPurchaseCallBackListener.class, DialogInterface.OnDismissListener.class}, context, tradeInfo, listener, dismissListener);
    }

    /**
     * 直接充值，无支付回调
     */
    public void officialPay(final Context context, WelvarenTradeInfo tradeInfo) {
        // No listener is passed, so the caller gets no result from this payment path.
        invokeSdkMethod(CHILD_PAY_CLASS_NAME, "officialPay", new Class[] {Context.class, WelvarenTradeInfo.class}, context, tradeInfo);
    }

    // ====================================================================================
    // 事件相关接口
    // ====================================================================================
    /**
     * 购买成功日志
     * @param context
     * @param map
     */
    public void purchaseEvent(Context context, Map<String, Object> map) {
        // Unlike the other log methods, an empty map is also rejected here. Values are cast to
        // String, so callers must store Strings under these keys.
        if (null == context || null == map || map.size() <= 0) {
            return;
        }
        // Missing keys leave amount and orderId as empty strings rather than null before they are
        // forwarded.
        String amount = "";
        String orderId = "";
        if (null != map.get("event_purchase_amount")) {
            amount = (String) map.get("event_purchase_amount");
        }
        if (null != map.get("event_purchase_orderId")) {
            orderId = (String) map.get("event_purchase_orderId");
        }
        // The alternate key is read only when event_purchase_orderId is missing or empty. A map
        // holding {event_purchase_amount: "4.99", event_order_id: "A1"} forwards amount "4.99" and
        // orderId "A1".
        if (Ut.isStringEmpty(orderId)) {
            if (null != map.get("event_order_id")) {
                orderId = (String) map.get("event_order_id");
            }
        }
        logPurchaseEvent(context, amount, orderId);

        Ut.logBaseI(TAG, "purchaseEvent: amount=" + amount + ", orderId=" + orderId);
    }

    /**
     * 登入选服日志
     */
    public void loginServerLog(Context context, Map<String, Object> map) {
        // An empty map is accepted here, and in that case the server id forwarded is "".
        if (null == context || null == map) {
            return;
        }
        String serverId = "";
        if (null != map.get("event_server_id")) {
            serverId = (String) map.get("event_server_id");
        }
        Ut.logBaseI(TAG, "loginServerLog:" + serverId);
        // The server id is recorded in AppInfo and the database before the select-server event
        // goes out. Whatever value came from the map is passed on unfiltered.
        setServerId(serverId);
        logSelectServerEvent(context, serverId);
    }

    /**
     * 创建角色日志
     * @param context
     * @param map
     */
    public void createRoleLog(Context context, Map<String, Object> map) {
        if (null == context || null == map) {
            return;
        }
        // Both fields default to "" so that the event adapter never receives null for a missing
        // key.
        String roleName = "";
        String roleId = "";
        if (null != map.get("event_role_name")) {
            roleName = (String) map.get("event_role_name");
        }
        if (null != map.get("event_role_id")) {
            roleId = (String) map.get("event_role_id");
        }
        Ut.logBaseI(TAG, "createRoleLog init,roleName:" + roleName + ",roleId:" + roleId);
        // AppInfo is updated only when Ut.isStringValueFromGame accepts the role id. The
        // create-role event below is sent with the raw value either way.
        if(Ut.isStringValueFromGame(roleId)) {
            AppInfo.getInstance().setRoleId(roleId);
        }
        logCreateRoleEvent(context, roleId, roleName);
    }
    
    /**
     * 进入游戏前的登入角色日志
     * @param context
     * @param map
     */
    public void roleLoginLog(Context context, Map<String, Object> map) {
        // Follows the same extraction and AppInfo rule as createRoleLog.
        if (null == context || null == map) {
            return;
        }
        String roleName = "";
        String roleId = "";
        if (null != map.get("event_role_name")) {
            roleName = (String) map.get("event_role_name");
        }
        if (null != map.get("event_role_id")) {
            roleId = (String) map.get("event_role_id");
        }
        if(Ut.isStringValueFromGame(roleId)) {
            AppInfo.getInstance().setRoleId(roleId);
        }
        Ut.logBaseI(TAG, "roleLoginLog roleName:" + roleName + ",roleId:" + roleId);
        // The preserve event, which carries only the role id, is sent before the role-login event
        // that carries both id and name.
        logRoleLoginPreserveEvent(context, roleId);
        logRoleLoginEvent(context, roleId, roleName);

        // This takes the user from BaseLoginAdapterImpl directly rather than from the reflectively
        // chosen login adapter, so it always reads the base implementation's user.
        CustomerServiceCenter.updateFirebaseInfo(context, BaseLoginAdapterImpl.getInstance().getUserInfo());
    }

    /**
     * 升级日志
     */
    public void roleLevelLog(Context context, Map<String, Object> map) {
        if (null == context || null == map) {
            return;
        }
        // Starts as null instead of "", so a map without event_role_level forwards null to the
        // event adapter and to initAssistant.
        String roleLevel = null;
        if (null != map.get("event_role_level")) {
            roleLevel = (String) map.get("event_role_level");
        }
        Ut.logBaseI(TAG, "roleLevelLog:" + roleLevel);
        if(Ut.isStringValueFromGame(roleLevel)) {
            AppInfo.getInstance().setRoleLevel(roleLevel);
        }
        // logRoleLevelEvent forwards the level and then calls initAssistant, so a level-up report
        // can start the assistant once the level threshold is met.
        logRoleLevelEvent(context,roleLevel);
    }

    /**
     * 进入游戏成功日志
     */
    public void enterSuccessLog(Context context, Map<String, Object> map) {
        // Only shows a warning and does not stop. The role id in AppInfo is set by createRoleLog,
        // roleLoginLog or an earlier enterSuccessLog.
        if (Ut.isStringEmpty(AppInfo.getInstance().getRoleId())){
            Ut.showLogToast(context,"调用进入游戏日志前需调用角色登录日志！");
        }
        if (null == context) {
            return;
        }
        Ut.logBaseI(TAG, "enterSuccessLog");

        if(callRoleLoginTime != defaultTime) {
            long now = System.currentTimeMillis() / 1000;
        }

        // 在点击进入游戏接口后上报游戏角色数据
		String roleLevel = "";
        // Everything that reads the map sits inside this try. A null map or a non-String value
        // skips the rest of the block, and the play-time log, enter-game flag, order check and
        // assistant start below still run.
        try {
            String roleId = (String) map.get("event_role_id");
            String roleName = (String) map.get("event_role_name");
            roleLevel = (String) map.get("event_role_level");
            String serverId = (String) map.get("event_server_id");
            // getUserInfo runs twice, each time through reflection. The word "null" is written
            // when no user is available.
            String extra = "uid = " + ((getUserInfo() != null) ? getUserInfo().suid : "null");
            extra += ", roleId = " + roleId;
            extra += ", roleName = " + roleName;
            extra += ", roleLevel = " + roleLevel;
            extra += ", serverId = " + serverId;

            // With uid 7, role 9 "Kai", level 12 and server 3, extra reads "uid = 7, roleId = 9,
            // roleName = Kai, roleLevel = 12, serverId = 3".
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_enter_game", extra);

            // Each value updates AppInfo only when isStringValueFromGame accepts it, so a rejected
            // value keeps whatever earlier log calls stored.
            if(Ut.isStringValueFromGame(roleId)) {
                AppInfo.getInstance().setRoleId(roleId);
            }
            if(Ut.isStringValueFromGame(roleLevel)) {
                AppInfo.getInstance().setRoleLevel(roleLevel);
            }
            if(Ut.isStringValueFromGame(serverId)) {
                AppInfo.getInstance().setServerId(serverId);
            }
        } catch (Exception e) {
        }

        // 在点击进入游戏日志中上报玩家游戏时长
        logUserPlayTimeEvent(context);
        
        // The pay module is told the player has entered the game before checkOrder runs. Both of
        // these run after the play-time event.
        setEnterGame(true);

        // 检查订单
        checkOrder(context);

        // 初始化小助手
        mIsInitAssi = false;
        // The flag was cleared just before this call, so every game entry gets a fresh assistant
        // start attempt using the level taken from the map. If the map had no level, roleLevel is
        // still "".
        initAssistant(context, roleLevel);
    }

    /**
     * 完成新手引导日志
     * @param context
     * @param map
     */
    public void logFinishGuideEvent(Context context, Map<String, Object> map) {
        // An empty map is rejected, and a missing content id is forwarded as "".
        if (null == context || null == map || map.size() <= 0) {
            return;
        }
        String contentId = "";
        if (null != map.get("event_finish_guide_content_id")) {
            contentId = (String) map.get("event_finish_guide_content_id");
        }
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFinishGuideEvent", new Class[] {Context.class, String.class}, context, contentId);
    }

    public void initEvent(Context context) {
    	// The event adapter's init. It shares the name with the init and pay module inits but is a
    	// separate call.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "init", new Class[] {Context.class}, context);
    }
    
    public void logEvent(Context context, String eventKey) {
    	// The two logEvent overloads are told apart by whether a SsjjHaiWaiParams type is present
    	// in the array.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logEvent", new Class[] {Context.class, String.class}, context, eventKey);
    }

    public void logEvent(Context context, String eventKey, SsjjHaiWaiParams params) {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logEvent", new Class[] {Context.class, String.class, SsjjHaiWaiParams.class}, context, eventKey, params);
    }
    
    public void logAfEvent(Context context, String eventKey, SsjjHaiWaiParams params) {
    	// logAfEvent, logFbEvent and logFirebaseEvent share one signature and differ only in the
    	// adapter method name they look up.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logAfEvent", new Class[] {Context.class, String.class, SsjjHaiWaiParams.class}, context, eventKey, params);
	}

    public void logFbEvent(Context context, String eventKey, SsjjHaiWaiParams params) {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFbEvent", new Class[] {Context.class, String.class, SsjjHaiWaiParams.class}, context, eventKey, params);
    }
    
    public void logFirebaseEvent(Context context, String eventKey, SsjjHaiWaiParams params) {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logFirebaseEvent", new Class[] {Context.class, String.class, SsjjHaiWaiParams.class}, context, eventKey, params);
	}

    public void logPurchaseEvent(Context context, String amount, String orderId) {
    	// The amount and order id arrive as Strings and are passed through without parsing.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logPurchaseEvent", new Class[] {Context.class, String.class, String.class}, context, amount, orderId);
    }

    public void logLoginEvent(Context context) {
    	// This and the next two methods forward only the Context to the event adapter method of
    	// the same name.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logLoginEvent", new Class[] {Context.class}, context);
    }
    
    public void logRegisterEvent(Context context) {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRegisterEvent", new Class[] {Context.class}, context);
    }
    
    public void logRegisterDevice(Context context) {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRegisterDevice", new Class[] {Context.class}, context);
    }
    
    public void logRoleLoginPreserveEvent(Context context, String roleId) {
    	// roleLoginLog calls this just before logRoleLoginEvent.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLoginPreserveEvent", new Class[] {Context.class, String.class}, context, roleId);
    }
    
    public void logSelectServerEvent(Context context, String serverId) {
    	// loginServerLog calls this after setServerId has run.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logSelectServerEvent", new Class[] {Context.class, String.class}, context, serverId);
    }
    
    public void logCreateRoleEvent(Context context, String roleId, String roleName) {
    	// The parameter order is roleId and then roleName, matching the adapter's declared
    	// (Context, String, String).
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logCreateRoleEvent", new Class[] {Context.class, String.class, String.class}, context, roleId, roleName);
    }
    
    public void logRoleLoginEvent(Context context, String roleId, String roleName) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLoginEvent", new Class[] {Context.class, String.class, String.class}, context, roleId, roleName);
    }

    public void logRoleLevelEvent(Context context, String roleLevel) {
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logRoleLevelEvent", new Class[] {Context.class, String.class}, context, roleLevel);
        // Runs after the event has been forwarded. Because mIsInitAssi is not reset here, the
        // assistant starts at most once until enterSuccessLog clears the flag.
        initAssistant(context, roleLevel);
    }

    public void logUserPlayTimeEvent(Context context) {
    	// enterSuccessLog calls this on every game entry.
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logUserPlayTimeEvent", new Class[] {Context.class}, context);
    }

    /**
     * 同意用户协议
     */
    public void logAgreeUserProtocol(Context context) {
        // Forwards only the Context to the event adapter's logAgreeUserProtocol.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logAgreeUserProtocol", new Class[] {Context.class}, context);
    }

    /**
     * 绑定账号
     * @param context
     */
    public void logBindAccount(Context context) {
        // Forwards only the Context to the event adapter's logBindAccount.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logBindAccount", new Class[] {Context.class}, context);
    }

    /**
     * 绑定邮箱
     * @param context
     */
    public void logUploadEmailSuc(Context context) {
        // The public name logUploadEmailSuc maps to the adapter method logBindEmail, so the
        // adapter must declare it under that name.
        invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "logBindEmail", new Class[] {Context.class}, context);
    }

    /**
     * 发送用户上线日志
     * @param context
     * @deprecated
     */
    @Deprecated
    public static void sendUserOnlineLog(Context context) {
    }

    /**
     * 进入loading前的加载开始日志
     * @param context
     * @param map
     * @deprecated
     */
    @Deprecated
    public static void loadStartBeforeLoginLog(Context context, Map<String, Object> map) {
    }

    /**
     * 进入loading前的加载结束日志
     * @param context
     * @param map
     * @deprecated
     */
    @Deprecated
    public static void loadFinishBeforeLoginLog(Context context, Map<String, Object> map) {
    }

    /**
     * 进入游戏后，点击开始游戏按钮
     * @param context
     * @param map
     * @deprecated
     */
    @Deprecated
    public void clickEnterLog(Context context, Map<String, Object> map) {
    }

    /**
     * 退出游戏按钮点击埋点
     * @param context
     * @param map
     * @deprecated
     */
    @Deprecated
    public void exitSuccessLog(Context context, Map<String, Object> map) {
    }

    /**
     * 展示一些隐私协议弹窗之类的
     * @param listener
     */
    public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
        // Routed to the login adapter, not the extension adapter.
        invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "showRequestConsentModeDialog", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /**
     * Makes no adapter call and always returns a new, empty params object.
     */
    public SsjjHaiWaiParams getRegionInfo() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        return params;
    }

    /**
     * Only a value accepted by isStringValueFromGame updates AppInfo, but the database row is
     * written with the raw serverId. When getUserInfo returns null, no database row is written.
     */
    public void setServerId(String serverId) {
        if (Ut.isStringValueFromGame(serverId)) {
            AppInfo.getInstance().setServerId(serverId);
        }
        // 记录数据库
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A database handle is fetched on every call and passed to the DAO's save method.
        SQLiteDatabase db = com.welvaren.base.plugin.base.login.user.data.GameDataDao.getDatabase();

        // The row ties the current account's suid and username to the client id from AppInfo and
        // the server id given by the caller.
        com.welvaren.base.plugin.base.login.user.data.ServerLogData data = new ServerLogData();
        data.suid = userInfo.suid;
        data.username = userInfo.username;
        data.clientId = AppInfo.getInstance().getClientId();
        data.serverId = serverId;
        com.welvaren.base.plugin.base.login.user.data.GameDataDao.save(db, data);
    }

    /**
     *  获取CP游戏数据
     * @param context
     * @param listener
     */
    public void getWelvarenData(Context context, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter. Results arrive only through the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getWelvarenData", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /**
     * 获取游戏配置信息
     * @param context
     * @param listener
     */
    public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The extension methods below pass their arguments in the same order as their type arrays.
        // Both must match the adapter's declared parameters exactly.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getSdkData", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context,  params,listener);
    }

    /**
     * 系统权限判断
     * @param params 权限参数
     * @param listener 结果回调
     */
    public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter. Permission results come back through the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "checkPermissions", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context,  params,listener);
    }

    /**
     * 文本翻译
     * @param text 需要翻译的文本
     * @param listener 回调返回值 翻译结果
     */
    public void translateContent(Context context, String text, SsjjHaiWaiListener listener) {
        // The three translateContent overloads choose adapter methods by arity and types:
        // (String), (String, String, String) or (SsjjHaiWaiParams).
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] {Context.class, String.class, SsjjHaiWaiListener.class}, context,  text,listener);
    }

    /**
     * 文本翻译
     * @param fromLanguageCode 源语言
     * @param toLanguageCode 目标语言
     * @param text 需要翻译的文本
     * @param listener 回调返回值 翻译结果
     */
    public void translateContent(Context context, String fromLanguageCode, String toLanguageCode, String text, SsjjHaiWaiListener listener) {
        // The order is source language, target language and then text, as the adapter declares it.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] {Context.class, String.class, String.class, String.class, SsjjHaiWaiListener.class}, context,  fromLanguageCode, toLanguageCode,text,listener);
    }

    /**
     * 文本翻译
     * @param params 翻译参数
     * @param listener 回调返回值 翻译结果
     */
    public void translateContent(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateContent", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context,  params,listener);
    }

    /**
     * 批量文本翻译
     * @param text 需要翻译的文本
     * @param listener  回调返回值 翻译结果
     */
    public void translateBatch(Context context, String text, SsjjHaiWaiListener listener) {
        // The translateBatch overloads mirror translateContent's three forms.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] {Context.class, String.class, SsjjHaiWaiListener.class}, context,  text,listener);
    }

    /**
     * 批量文本翻译
     * @param fromLanguageCode 源语言
     * @param toLanguageCode 目标语言
     * @param text 需要翻译的文本
     * @param listener  回调返回值 翻译结果
     */
    public void translateBatch(Context context, String fromLanguageCode, String toLanguageCode, String text, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] {Context.class, String.class, String.class, String.class, SsjjHaiWaiListener.class}, context,  fromLanguageCode, toLanguageCode,text,listener);
    }

    /**
     * 批量文本翻译
     * @param params 翻译参数
     * @param listener  回调返回值 翻译结果
     */
    public void translateBatch(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "translateBatch", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context,  params,listener);
    }

    /**
     * 商店拉起引导评价好评
     * @param listener  结果回调
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiListener listener) {
        // The two storePraiseGuide overloads differ by the optional SsjjHaiWaiParams.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraiseGuide", new Class[] {Context.class, SsjjHaiWaiListener.class}, context,  listener);
    }

    /**
     * 商店拉起引导评价好评
     * @param params 评价参数
     * @param listener  结果回调
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraiseGuide", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context,  params,listener);
    }

    /**
     * 打开商店评价
     * @param listener  结果回调
     */
    public void storePraise(Context context, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter with only the Context and listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "storePraise", new Class[] {Context.class, SsjjHaiWaiListener.class}, context,  listener);
    }

    /**
     * 从相机拍摄照片
     *
     * @param imagePath 照片的保存地址
     * @param listener  结果回调
     */
    public void pickImageFromCamera(Activity activity, String imagePath, SsjjHaiWaiListener listener) {
        // Needs an Activity rather than a Context, since the adapter method is declared with
        // Activity.class.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCamera", new Class[] {Activity.class, String.class, SsjjHaiWaiListener.class}, activity,  imagePath, listener);
    }

    /**
     * 从相机拍摄照片
     *
     * @param imagePath 照片的保存路径
     * @param params    照片参数
     * @param listener  结果回调
     */
    public void pickImageFromCamera(Activity activity, String imagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCamera", new Class[] {Activity.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, activity,  imagePath, params, listener);
    }

    /**
     * 从相册中选择照片
     *
     * @param listener 结果回调
     */
    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter. The chosen image is reported through the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromLocal", new Class[] {Activity.class, SsjjHaiWaiListener.class}, activity,  listener);
    }

    /**
     * 裁剪图片
     *
     * @param imagePath     原始图片的路径
     * @param cropImagePath 裁剪后图片的路径
     * @param listener      结果回调
     */
    public void pickImageFromCrop(Activity activity, String imagePath, String cropImagePath, SsjjHaiWaiListener listener) {
        // Passes the source path first and the cropped output path second.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCrop", new Class[] {Activity.class, String.class, String.class, SsjjHaiWaiListener.class}, activity,  imagePath, cropImagePath, listener);
    }

    /**
     * 裁剪图片
     *
     * @param imagePath     原始图片的路径
     * @param cropImagePath 裁剪后图片的路径
     * @param params        裁剪参数
     * @param listener      结果回调
     */
    public void pickImageFromCrop(Activity activity, String imagePath, String cropImagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "pickImageFromCrop", new Class[] {Activity.class, String.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, activity,  imagePath, cropImagePath, params, listener);
    }

    /**
     * 上传头像
     *
     * @param token    头像参数
     * @param params   选填参数
     * @param listener 结果回调
     */
    public void uploadHeadImage(String token, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // These two uploadHeadImage overloads take no Context. The longer one adds an image path
        // and a primitive boolean test flag.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "uploadHeadImage", new Class[] {String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, token,  params, listener);
    }


    /**
     * 上传头像
     */
    public void uploadHeadImage(String token, String imagePath, SsjjHaiWaiParams params, boolean isTest, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "uploadHeadImage", new Class[] {String.class, String.class, SsjjHaiWaiParams.class, boolean.class, SsjjHaiWaiListener.class}, token,  imagePath, params, isTest, listener);
    }


    /**
     * 获取头像本地地址
     */
    public void getHeadImage(Activity activity, String imagePath, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter. The local path is reported through the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getHeadImage", new Class[] {Activity.class, String.class, SsjjHaiWaiListener.class}, activity,  imagePath, listener);
    }

    /**
     * 分享到Facebook
     * @param params  分享参数
     * @param listener  结果回调
     */
    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // This and shareToVK share one signature and differ only in the adapter method name.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "shareToFB", new Class[] {Activity.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, activity, params, listener);
    }

    /**
     * 分享到VK
     * @param params  分享参数
     * @param listener 结果回调
     */
    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener){
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "shareToVK", new Class[] {Activity.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, activity, params, listener);
    }

    /**
     * 加入vk群组
     * @param vkgroupId vk群组ID
     * @param vkgroupName vk群组名字
     * @param listener 加群结果回调
     */
    public void joinVKGroup(Activity activity, Integer vkgroupId,String vkgroupName, SsjjHaiWaiListener listener){
        // The group id is boxed Integer, and the type array uses Integer.class to match it.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "joinVKGroup", new Class[] {Activity.class, Integer.class, String.class, SsjjHaiWaiListener.class}, activity, vkgroupId, vkgroupName, listener);
    }


    /**
     * Facebook点赞
     * @param activity 传入的activity
     * @param url 网址
     * @param fbCode 标识
     */
    public void fbLike(Activity activity, String url, String fbCode){
        // No listener is passed, so the caller gets no result.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "fbLike", new Class[] {Activity.class, String.class, String.class}, activity, url, fbCode);
    }

    /**
     * 展示踩赞界面
     */
    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String RoleId, String RoleName, SsjjHaiWaiListener listener) {
        // This and showShareDialog pass role id and role name as separate Strings after the
        // params.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showLikeDialog", new Class[] {Activity.class, SsjjHaiWaiParams.class, String.class, String.class, SsjjHaiWaiListener.class}, activity, params, RoleId, RoleName,listener);
    }

    /**
     * 分享界面
     */
    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String RoleId, String RoleName, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showShareDialog", new Class[] {Activity.class, SsjjHaiWaiParams.class, String.class, String.class, SsjjHaiWaiListener.class}, activity, params, RoleId, RoleName,listener);
    }


    /**
     * 获取firebase信息
     * @param context 当前Context
     * @param listener 获取结果回调
     */
    @Deprecated
    public void getFireBaseData(Context context, SsjjHaiWaiListener listener) {
        // Sent to the extension adapter with a Context and listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getFireBaseData", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /**
     * 初始化客服
     * @param context 当前Context
     */
    public void initCustomerService(Context context) {
        // Sent to the extension adapter with only the Context.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "initCustomerService", new Class[] {Context.class}, context);
    }

    /**
     * 解析客服类型数据
     * @param json 客服配置json
     */
    public void parseCustomerServiceTypeData(Context context, JSONObject json) {
        // The JSONObject is handed to the adapter as is.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "parseCustomerServiceTypeData", new Class[] {Context.class, JSONObject.class}, context, json);
    }
    
    /**
     * 打开客服
     * @param context 当前Context
     * @param zoneID 自定义参数
     * @param serverID 自定义参数
     * @param customID 自定义参数
     */
    @Deprecated
    public void openCustomerServices(Context context, String zoneID,String  serverID, String  customID) {
        // Arguments map by position: zoneID becomes roleServerId, serverID becomes roleId,
        // customID becomes roleName, and the level is "". For example ("Z1", "S2", "C3") opens
        // with server "Z1", role "S2", name "C3".
        this.openCustomerServices(context, zoneID, serverID, customID, "");
    } 
    
    /**
     * 打开客服
     * @param context 当前Context
     * @param roleServerId 角色的服务器ID
     * @param roleId 角色ID
     * @param roleName 角色名
     * @param roleLevel 角色等级
     */
    public void openCustomerServices(Context context, String roleServerId,String  roleId, String  roleName, String roleLevel) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openCustomerServices", new Class[] {Context.class, String.class, String.class, String.class, String.class}, context, roleServerId, roleId, roleName, roleLevel);
    }
    
    /**
     * 初始化实名认证配置
     */
    public void initRealNameConfig(JSONObject data) {
        // Takes no Context, only the JSONObject.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "initRealNameConfig", new Class[] {JSONObject.class}, data);
    }
    
    /**
     * 打开实名认证弹窗
     * @param context 当前Context
     */
    public void openRealNameRegisterDialog(final Context context) {
        // Sent to the extension adapter with only the Context.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openRealNameRegisterDialog", new Class[] {Context.class}, context);
    }
    
    public void reportError(int recordType, String url) {
        // The three reportError overloads differ by arity. Their int parameters must be declared
        // as int.class to match primitive adapter parameters.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] {int.class, String.class}, recordType, url);
    }
    
    public void reportError(int recordType, String url, HttpRequest request) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] {int.class, String.class, HttpRequest.class}, recordType, url, request);
    }
    
    public void reportError(int type, int recordType, String url, HttpRequest request) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "reportError", new Class[] {int.class, int.class, String.class, HttpRequest.class}, type, recordType, url, request);
    }

    /**
     * 设置客服窗口状态的回调接口
     */
    public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener){
        // The callback is stored by the extension adapter; doCustomerServiceCallback is a separate
        // adapter call.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "setCustomerServicesStateCallback", new Class[] {SsjjHaiWaiListener.class}, listener);
    }
    
    public void doCustomerServiceCallback(Map<String, String> param){
        // The declared type must be exactly Map, because getMethod would not match a parameter
        // declared as HashMap.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "doCustomerServiceCallback", new Class[] {Map.class}, param);
    }


    /**
     * 更新客服语言
     */
    public void updateCustomerServiceLanguage(String language){
        // Sent to the extension adapter with the language String.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "updateCustomerServiceLanguage", new Class[] {String.class}, language);
    }

    /**
     * 切换语言
     * @param language
     */
    public boolean selectLanguage(String language){
       Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "selectLanguage", new Class[] {String.class}, language);
       return (boolean) result;
    }

    /**
     * 传递cp语言
     */
    public Object postLanguage(){
        // Returns the adapter's result unchanged. The value is null when the call could not be
        // made.
        Object data = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "postLanguage", null);
        return data;
    }

    /** 
     * 打开游戏对应论坛
     * @param formId  论坛参数
     * @param gameId  游戏ID
     */
    public void openBBS(Context context, String formId, String gameId) {
        // Sent to the extension adapter with the forum and game ids.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openBBS", new Class[] {Context.class, String.class, String.class}, context, formId, gameId);
    }


    /** 
     * 通用webview dialog
     */
    public void openSdkWebview(Context context, String params, String fbCode) {
        // The three openSdkWebview overloads take a params String with an fbCode, the same with a
        // listener, or a SsjjHaiWaiParams with a listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] {Context.class, String.class, String.class}, context, params, fbCode);
    }

    /**
     * 通用webview dialog，支持回调cp
     */
    public void openSdkWebview(Context context, String params, String fbCode, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] {Context.class, String.class, String.class, SsjjHaiWaiListener.class}, context, params, fbCode, listener);
    }

    /** 
     * 通用webview dialog
     * @param params  webview参数
     * @param listener  webview回调
     */
    public void openSdkWebview(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openSdkWebview", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context, params, listener);
    }

    /** 
     * 获取HF小游戏的基本信息
     * @param listener  结果回调
     */
    public void getHFGameInfo(Context context, final SsjjHaiWaiListener listener){
        // Sent to the extension adapter. Results arrive only through the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getHFGameInfo", new Class[] {Context.class, SsjjHaiWaiListener.class}, context, listener);
    }

    /** 
     * 展示HF小游戏的界面
     * @param params  传递给HF的额外参数
     * @param listener  结果回调
     */
    public void showHFGame(final Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener){
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showHFGame", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context, params, listener);
    }

    public void showNaverSdkFullBanner(Activity activity) {
    	// Needs an Activity and returns nothing.
    	invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showNaverSdkFullBanner", new Class[] {Activity.class}, activity);
    }

    public void showCafePage(Activity activity, String cafeId) {
    	// Sent to the extension adapter with the Activity and cafe id.
    	invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showCafePage", new Class[] {Activity.class, String.class}, activity, cafeId);
    }

    /**
     * 获取商品货币
     * @param productId 对应商品id
     */
    public void getPurchaseProductCurrencyCode(Context context, String productId, SsjjHaiWaiListener listener) {
        // The public name getPurchaseProductCurrencyCode maps to the adapter method
        // getPurchaseCurrencyCode.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getPurchaseCurrencyCode", new Class[] {Context.class, String.class, SsjjHaiWaiListener.class}, context, productId,listener);
    }

    /**
     * 获取Czkg信息
     * @param params 参数
     * @param listener 结果回调
     */
    public void getCzkgInfo(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // This and openCzWebsite share one signature and differ only in the adapter method name.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "getCzkgInfo", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context, params,listener);
    }

    /**
     * 打开Cz网站
     * @param params 参数
     * @param listener 结果回调
     */
    public void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "openCzWebsite", new Class[] {Context.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context, params,listener);
    }

    /**
     * 视频广告资源状态查询isRewardedVideoAdAvailable
     */
    public boolean isRewardedVideoAdAvailable(){
        // Follows the same instanceof rule as isLogin: a null or non-Boolean result counts as
        // false.
        Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "isRewardedVideoAdAvailable", null);
        if (result instanceof Boolean) {
            return (Boolean)result;
        } else {
            return false;
        }
    }

    /** 
     * 视频广告相关播放接口showRewardedVideoAd
     * @param type  广告类型
     * @param id  广告数据
     */
    public void showRewardedVideoAd(String type, String id, SsjjHaiWaiListener listener) {
        // Takes no Context, only the type, the id and the listener.
        invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "showRewardedVideoAd", new Class[] {String.class, String.class, SsjjHaiWaiListener.class}, type, id,listener);
    }


    /**
     * 	通用功能调用接口
     * @param action       cp想调用的SDK功能名称
     * @param params      cp想透传的数据
     * @param listener    回调方法
     * @return
     */
    public boolean invoke(Context context, String action, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The action name is a free String passed through to the adapter's generic invoke. A false
        // return also covers adapter failure.
        Object result = invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "invoke", new Class[] {Context.class, String.class, SsjjHaiWaiParams.class, SsjjHaiWaiListener.class}, context, action, params, listener);
        if (result instanceof Boolean) {
            return (Boolean)result;
        } else {
            return false;
        }
    }

    // ====================================================================================
    // 生命周期
    // ====================================================================================
    public void onStart() {
    	// onStart goes to the pay adapter, while onResume and onPause go to the event adapter.
    	invokeSdkMethod(CHILD_PAY_CLASS_NAME, "onStart", null);
    }

    /**
     * Both onReStart and onStop are empty and reach no adapter.
     */
    public void onReStart() {
    }

    public void onResume() {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "onResume", null);
    }

    public void onPause() {
    	invokeSdkMethod(CHILD_EVENT_CLASS_NAME, "onPause", null);
    }

    public void onStop() {
    }

    /**
     * Teardown order: open dialogs are dismissed, the shared TaskExecutor is shut down, then
     * release is called on the init, login and pay adapters. The event and extension adapters get
     * no release call.
     */
    public void onDestroy() {
        // 销毁弹出弹窗
        DialogUtils.dismissAllDialogs();	
        
        // 关闭线程池
        TaskExecutor.getInstance().shutdown();

    	// If an adapter has not been created yet, this call builds it first only so that it can be
    	// released.
    	invokeSdkMethod(CHILD_INIT_CLASS_NAME, "release", null);
		invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "release", null);
		invokeSdkMethod(CHILD_PAY_CLASS_NAME, "release", null);

		// Only the instances are cleared; the cached Class objects stay. Any later call therefore
		// builds a new adapter of the same class.
		mInitAdapter = null;
		mLoginAdapter = null;
		mEventAdapter = null;
		mPayAdapter = null;
        mExtensionAdapter = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The result goes to the login adapter first and then to the extension adapter, whatever
    	// the request code.
    	invokeSdkMethod(CHILD_LOGIN_CLASS_NAME, "onActivityResult", new Class[] {int.class, int.class, Intent.class}, requestCode, resultCode, data);
    	invokeSdkMethod(CHILD_EXTENSION_CLASS_NAME, "onActivityResult", new Class[] {int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }
    // ====================================================================================
    // 通信相关
    // ====================================================================================
	public Observable getObservable() {
        // The subclass calls setChanged before notifying because java.util.Observable skips
        // observers while its changed flag is clear. Without it, notifyObservers would deliver
        // nothing.
        if (null == mObservable) {
            mObservable = new Observable() {
                @Override
                public void notifyObservers(Object data) {
                    setChanged();
                    super.notifyObservers(data);
                }

            };
        }
        return mObservable;
    }

    public void notifyChanged(String to, String action, Object data) {
        // Every outgoing message is tagged from "base", and the receiver filters on the "to"
        // field.
        Object obj = buildNotifyData("base", to, action, data);
        getObservable().notifyObservers(obj);
    }
    
    public void onNotifyChanged(Object data) {
        // Expects the Object[] layout built by buildNotifyData, with the routing Bundle at index
        // 0.
        Object[] dataObjs = ((Object[]) data);
        Bundle info = ((Bundle)dataObjs[0]);
        String to = info.getString("to");
        Ut.logBaseI(TAG, "base onChanged, info = " + info + ", data = " + data);

        // 接收者不是base或all直接丢弃
        if(!("base".equalsIgnoreCase(to) || "all".equalsIgnoreCase(to))) {
            return;
        }


        // The context is used only by the "aihelp" branch.
        Context context = Plugin.getInstance().getShowContext();
        String action = info.getString("action");
        // Actions are matched ignoring case, and any action not listed here is ignored.
        if("requestUser".equalsIgnoreCase(action)) {
            // 小欧请求用户信息
            updateUserInfoToAssistant();
        }else if ("requestAppInfo".equalsIgnoreCase(action)){
            updateAppInfoToAssistant();
        }else if ("aihelp".equalsIgnoreCase(action)){
            // The stored server and role ids are sent through the four-String overload, so
            // customer service opens with an empty role name and an empty level.
            String serverId = AppInfo.getInstance().getServerId();
            String roleId = AppInfo.getInstance().getRoleId();
            // 在小助手中点击客服按钮
			openCustomerServices(context, serverId, roleId, "");
        }
    }

    /**
     * 把用户信息传给小助手
     */
    public void updateUserInfoToAssistant() {
        // Replies only when isLogin is true, with the user converted to a Bundle.
        if(isLogin()) {
            notifyChanged("assistant", "responseUser", getUserInfo().toBundle());
        }
    }

    /**
     * 把cp 信息传给小助手
     */
    private void updateAppInfoToAssistant() {
        // The SDK version goes under both "sdkVersion" and "sdk_version", "uid" carries the device
        // id from getDid, and "show_live" is always true.
        Bundle extern_data = new Bundle();
        AppInfo appInfo = AppInfo.getInstance();
        extern_data.putString("clientId", appInfo.getClientId());
        extern_data.putString("clientKey", appInfo.getClientKey());
        extern_data.putString("serverId", appInfo.getServerId());
        extern_data.putString("roleId", appInfo.getRoleId());
        extern_data.putString("sdkVersion", Version.getPlatSdkVersion());
        extern_data.putString("sdk_version", Version.getPlatSdkVersion());
        extern_data.putBoolean("show_live", true);
        extern_data.putString("uid", appInfo.getDid());
        notifyChanged("assistant", "responseAppInfo", extern_data);
    }

    /**
     * 把sdk 信息传给sdk模块
     */
    public void updateAppInfoToSDK() {
        // Same keys as the assistant reply except that server id, role id and show_live are left
        // out, and it is addressed to "sdk".
        Bundle extern_data = new Bundle();
        AppInfo appInfo = AppInfo.getInstance();
        extern_data.putString("clientId", appInfo.getClientId());
        extern_data.putString("clientKey", appInfo.getClientKey());
        extern_data.putString("sdkVersion", Version.getPlatSdkVersion());
        extern_data.putString("sdk_version", Version.getPlatSdkVersion());
        extern_data.putString("uid", appInfo.getDid());
        notifyChanged("sdk", "responseAppInfo", extern_data);
    }


    /**
     * The message envelope is a two-element Object[]: a Bundle with from, to and action, followed
     * by the payload. onNotifyChanged unpacks this layout.
     */
    private Object buildNotifyData(String from, String to, String action, Object data) {
        Bundle info = new Bundle();
        info.putString("from", from);
        info.putString("to", to);
        info.putString("action", action);
        return new Object[]{info, data};
    }

    /**
     * The switch uses String equals against the constants. Init and event results are dropped, so
     * methods routed there always get null. An unknown class name also returns null.
     */
    private Object invokeSdkMethod(String className, String methodName, Class[] argTypes, Object...args) {
    	Object result = null;
    	switch (className) {
	    	case CHILD_INIT_CLASS_NAME:
	    		invokeInitModuleMethod(methodName, argTypes, args);
	    		break;
	    	
	    	case CHILD_LOGIN_CLASS_NAME:
	    		result = invokeLoginModuleMethod(methodName, argTypes, args);
	    		break;
	    		
	    	case CHILD_PAY_CLASS_NAME:
	    		result = invokePayModuleMethod(methodName, argTypes, args);
	    		break;
	    	
	    	case CHILD_EVENT_CLASS_NAME:
	    		invokeEventModuleMethod(methodName, argTypes, args);
	    		break;
	    	
	    	case CHILD_EXTENSION_CLASS_NAME:
                result = invokeExtensionModuleMethod(methodName, argTypes, args);
                break;
			default:
				break;
    	}
    	return result;
    }

    /**
     * The class is resolved once and falls back to BaseInitSdkAdapterImpl when not found.
     * newInstance needs an accessible no-arg constructor.
     */
    private void invokeInitModuleMethod(String methodName, Class[] argTypes, Object...args) {
    	if (mInitClass == null) {
    		try {
				mInitClass = Class.forName(CHILD_INIT_CLASS_NAME);
			} catch (ClassNotFoundException e) {
				mInitClass = BaseInitSdkAdapterImpl.class;
			}
    	}
    	
    	if (mInitAdapter == null) {
    		try {
				mInitAdapter = (SdkInitPlugin)mInitClass.newInstance();
			} catch (IllegalAccessException e) {
                e.printStackTrace();
			} catch (InstantiationException e) {
                e.printStackTrace();
			}
    	}
    	
    	Method method = null;
		try {
			method = mInitClass.getMethod(methodName, argTypes);
		} catch (NoSuchMethodException e) {
	        e.printStackTrace();
		}

		try {
			// An exception thrown inside the adapter arrives wrapped in InvocationTargetException
			// and is only printed, so it never reaches the caller.
			method.invoke(mInitAdapter, args);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }
    
    private Object invokeLoginModuleMethod(String methodName, Class[] argTypes, Object...args) {
    	if (mLoginAdapter == null) {
            try {
                // mLoginClass is assigned here only when Class.forName succeeds. If the platform
                // class is missing, the fallback below sets it to BaseLoginAdapterImpl.
                if (mLoginClass == null) {
                    mLoginClass = Class.forName(CHILD_LOGIN_CLASS_NAME);
                }

                // The login adapter comes from a static getInstance on the platform class rather
                // than from newInstance. Any exception in this block switches both class and
                // instance to the base singleton.
                mLoginAdapter = (LoginPlugin)Ut.invokeStaticMethod(CHILD_LOGIN_CLASS_NAME, "getInstance", "");
            } catch (Exception e) {
                mLoginClass = BaseLoginAdapterImpl.class;
                mLoginAdapter = BaseLoginAdapterImpl.getInstance();
            }
    	}
        try {
            // Lookup and invocation share one catch, so a missing method, a mismatched signature
            // or an adapter exception all lead to a null return.
            Method m = mLoginClass.getMethod(methodName, argTypes);
            Object ret = m.invoke(mLoginAdapter, args);
            return ret;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

	private void invokeEventModuleMethod(String methodName, Class[] argTypes, Object...args) {
		if (mEventClass == null) {
			try {
				mEventClass = Class.forName(CHILD_EVENT_CLASS_NAME);
			} catch (ClassNotFoundException e) {
				mEventClass = BaseEventAdapterImpl.class;
			}
		}		
		try {
			if (mEventAdapter == null) {
				// Building the instance inside the try means a construction failure is only
				// printed, and the next call tries again.
				mEventAdapter = (EventAdapter)mEventClass.newInstance();
			}
			Method method = mEventClass.getMethod(methodName, argTypes);
			method.invoke(mEventAdapter, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private Object invokePayModuleMethod(String methodName, Class[] argTypes, Object...args) {
    	if (mPayClass == null) {
    		try {
    			mPayClass = Class.forName(CHILD_PAY_CLASS_NAME);
			} catch (ClassNotFoundException e) {
				// When the platform pay class is missing, PayPageHelper is the fallback adapter
				// class.
				mPayClass = PayPageHelper.class;
			}
    	}
    	try {
			if (mPayAdapter == null) {
				mPayAdapter = (PayChannel)mPayClass.newInstance();
			}
	    	Method method = mPayClass.getMethod(methodName, argTypes); 
			// Returns the adapter's result, with primitives boxed by Method.invoke.
			return method.invoke(mPayAdapter, args);	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    private Object invokeExtensionModuleMethod(String methodName, Class[] argTypes, Object...args) {
        if (mExtensionClass == null) {
            try {
                mExtensionClass = Class.forName(CHILD_EXTENSION_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                // When the platform class is missing, BaseExtensionAdapter itself is instantiated
                // as the fallback.
                mExtensionClass = BaseExtensionAdapter.class;
            }
        }
        try {
            if (mExtensionAdapter == null) {
                mExtensionAdapter = (BaseExtensionAdapter)mExtensionClass.newInstance();
            }
            Method method = mExtensionClass.getMethod(methodName, argTypes);
            // Any failure here is printed and the method returns null, which callers such as
            // isRewardedVideoAdAvailable turn into false.
            return method.invoke(mExtensionAdapter, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Set only after the assistant has been shown, and cleared by enterSuccessLog.
     */
    private boolean mIsInitAssi = false;
    /**
     * Runs at most once per mIsInitAssi cycle. enterSuccessLog clears the flag, so entering the
     * game can start the assistant again. The assistant starts only when the role level is at or
     * above the threshold in the com.welvaren.level meta-data, for example "level_10" gives 10. When
     * the meta-data is absent the threshold is "0", so any level qualifies.
     */
    private void initAssistant(Context context, String roleLevel) {
        if (mIsInitAssi) {
            return;
        }
        String assistantLevel = Ut.getMetaDataString(context, "com.welvaren.level", "0");
        if (!"0".equalsIgnoreCase(assistantLevel)) {
            assistantLevel = assistantLevel.replace("level_", "");
        }
        // An empty level becomes "0", so it passes only when the threshold is also "0".
        if(Ut.isStringEmpty(roleLevel) ) {
            roleLevel = "0";
        }
        // Both values must parse as decimal integers. With the threshold "10", a roleLevel of "12"
        // starts the assistant and "9" does not.
        if (Integer.parseInt(roleLevel) >= Integer.parseInt(assistantLevel)) {
            Bundle info=new Bundle();
            // getUserInfo can return null; the assistant start is then skipped and tried again
            // on a later call.
            UserInfo userInfo = getUserInfo();
            if (userInfo == null) {
                return;
            }
            // The "common" entry is the query string from getCommonParamsForAssi with a fixed
            // sdk_version parameter appended.
            info.putString("common", getCommonParamsForAssi(userInfo, AppInfo.getInstance()) + "&sdk_version=4.2.1.0");
            info.putString("name", "assistant");
            info.putString("domainName", WelvarenLocalConfig.sDomainName);
            info.putString("defaultLanguage", Language.getDefaultLanguage());
            // Plugin is set up in this order: initParam, then init with the Bundle, then show with
            // the numeric level. The flag is set only after show returns.
            Plugin.getInstance().initParam(context);
            Plugin.getInstance().init(context, info);
            Plugin.getInstance().show(context, Integer.parseInt(roleLevel));
            mIsInitAssi = true;
        }
    }
    
    /**
     * 获取小欧用不带签名的公参
     */
	private String getCommonParamsForAssi(UserInfo userInfo, AppInfo appInfo) {
        // Several values go under two key spellings, such as channel_id and channelId, or
        // device_id and did. game_id and client_id both carry the client id.
        Map<String, String> mCommonParams = new HashMap<String, String>();
        mCommonParams.put("oauth_token", userInfo.access_token);
        mCommonParams.put("suid", userInfo.suid);
        mCommonParams.put("game_id", appInfo.getClientId());
        mCommonParams.put("server_id", appInfo.getServerId());
        mCommonParams.put("client_id", appInfo.getClientId());
        mCommonParams.put("channel_id", appInfo.getChannelId());
        mCommonParams.put("channelId", appInfo.getChannelId());
        mCommonParams.put("device_id", appInfo.getDid());
        mCommonParams.put("did", appInfo.getDid());
        mCommonParams.put("appVersion", appInfo.getAppVersion());
        mCommonParams.put("sdkVersion", Version.getPlatSdkVersion());
        // A null Build.MODEL or Build.VERSION.RELEASE is stored as "", so the map never holds null
        // for these two keys.
        mCommonParams.put("device", Build.MODEL == null ? "" : Build.MODEL);
        mCommonParams.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        mCommonParams.put("screen", appInfo.getScreenStr());
        mCommonParams.put("os", "android");
        mCommonParams.put("deviceType", "android");
        // The parameter order in the query string follows HashMap iteration, which is not the
        // insertion order above.
        return UrlUtils.buildQueryString(mCommonParams);
    }

}
