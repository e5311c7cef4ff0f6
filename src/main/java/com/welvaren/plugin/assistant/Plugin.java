/*
 * Entry point the game calls for the floating assistant: a lazily created singleton that stores
 * the current and application contexts and loads config and translations in init. show checks the
 * role level against a manifest threshold, requires an Activity context and a declared
 * SdkActivity, then asks AssistantSdk to display. Lifecycle hooks forward Activity events to
 * AssistantSdk, with resume posted to the UI thread through the stored context. A
 * java.util.Observable carries notifications as a two-element array of a header Bundle and an
 * extra, and onNotifyChanged handles those addressed to the assistant.
 */
package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ActionDispatcher;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.SdkLog;
import com.welvaren.utils.Ut;

import java.util.Observable;

public class Plugin {
	public static final String VERSION = "4.1.0.18";
	
	public static final String TAG_TIME = "assislog";
	
	public static final boolean IS_DEBUG = false;

	private static final String logTag = Plugin.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static Plugin instance = null;

	public static boolean USER_HIDE = false;
	public static boolean showFBLive = false;

	public static Context appContext = null; // 全局应用Application Context（可以为:null)
	
	/**
	 * Set by init and later used by onResume and selectLanguage, so it must be an Activity for
	 * those paths to do anything.
	 */
	public static Context context = null; // 当前的context
	/**
	 * Saved by show so that selectLanguage can show again with the same level.
	 */
	public static int firstShowAssitRoleLevel = 0;
    
	private Plugin() {
	}

	public static Plugin getInstance() {
		if (instance == null)
			instance = new Plugin();
		return instance;
	}

	/**
	 * Order matters: AssistantConfig.loadConfig runs before LanguageManager.init because
	 * LanguageConfig reads the department when its class first loads, and the default language
	 * from conf is set before LanguageManager.init so it applies when no cached language exists.
	 */
	public void init(Context context, Bundle conf)
	{
		Ut.init(context);
		Ut.logAssistantI("Assistant VERSION:" + Plugin.VERSION);
		Plugin.context = context;
		appContext = context.getApplicationContext();
		//
		AssistantConfig.loadConfig(context);
		//
		if ( conf != null )
		{
			ApiClient.setBaseDomain(conf.getString("domainName"));
			String defLang = conf.getString("defaultLanguage");
			// An absent or empty defaultLanguage leaves the built-in default in place.
			if (!Ut.isStringEmpty(defLang)) {
				LanguageConfig.setDefaultLanguage(defLang);
			}
		}
		LanguageManager.init();
	}

	/***
	 * 显示游戏助手主界面(context必须为Activity)
	 * @param context 
	 * @param roleCurLv 当前角色等级
	 */
	public void show(Context context, int roleCurLv)
	{
		firstShowAssitRoleLevel = roleCurLv;
		if ( context == null )
		{
			Log.e(logTag, "### Error! show(context) 的 context = null !!");
			return;
		}
		
		/////////////////////////////////////////////////////
		// 获取当前清单文件中配置的等级
		String config_level = "0";
		// Example: meta-data "level_10" becomes "10"; with no meta value the threshold stays "0",
		// so every non-negative level passes.
		String metaLevel = "0";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaLevel = applicationInfo.metaData.getString("com.welvaren.level");
			if (metaLevel != null)
				config_level = metaLevel.replace("level_", "");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in this block arises before metaLevel is reassigned, so the threshold
			// falls back to "0".
			config_level = metaLevel;
		}
		//不显示悬浮图标
		if(roleCurLv < Integer.parseInt(config_level)) {
			Logger.info("角色等级为:"+ roleCurLv + ",小于配置的" + config_level + "不显示小助手");
			AssistantSdk.getInstance().hide();
			return;
		}
		/////////////////////////////////////////////////////
		
		PackageManager pm = context.getPackageManager();
		PackageInfo packnInfo;
		try {
			packnInfo = pm.getPackageInfo(context.getPackageName(), 0);
			Log.i("app version", packnInfo.versionName);
			// A non-Activity context stops here after logging.
			if (!(context instanceof Activity)) {
				Log.e(logTag, "### Error! show(context) 的 context 必须传  xxAcivity.this");
				return;
			}

			final String wxEntryActivity = context.getPackageName() + ".wxapi.WXEntryActivity";
			// A missing WeChat entry activity is only logged; showing continues.
			if ( !Ut.hasActivity(context, context.getPackageName(), wxEntryActivity) )
			{
				String errorMsg = "Nova小助手提示：未定义 " + wxEntryActivity + "，将无法进行微信分享！";
				errorMsg = errorMsg + "\n请检查" + wxEntryActivity + ".java 是否存在，且 AndroidManifest.xml是否有此Activity的声明";
				errorMsg = errorMsg + "\n当前包名：" + context.getPackageName();
				Log.i(logTag, errorMsg);
				SdkLog.logStep(TAG_TIME, "no " + wxEntryActivity);
			}
			
			final String sdkActivity = "com.welvaren.sdk.SdkActivity";
			// Unlike the check above, a missing SdkActivity shows a toast and aborts the show.
			if ( !Ut.hasActivity(context, context.getPackageName(), sdkActivity) )
			{
				String errorMsg = "Nova小助手初始化失败！";
				errorMsg += "\nAndroidManifest.xml里未定义 " + sdkActivity;
				errorMsg+="\n";
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				Log.i(logTag, errorMsg);
				SdkLog.logStep(TAG_TIME, "no " + sdkActivity);
				return;
			}
			
			// Prevents a second display when the float menu is already visible.
			if ( FloatMenuManager.getInstance().isFloatShowing() ) {
				Logger.info("asistant is showing");
			} else {
				AssistantSdk.getInstance().show4(context);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 隐藏游戏助手主界面
	 */
	public void hide() {
		Log.i(logTag, "hide()");
		AssistantSdk.getInstance().hide();
	}

	/***
	 * 加载游戏助手资源
	 * @param context
	 * @return
	 */
	public int loadData(Context context) {
		return AssistantSdk.getInstance().loadData(context);
	}

	/***
	 * 游戏 Activity onStart 方法调用
	 */
	public void onStart() {
		SdkLog.logStep(TAG_TIME, "onStart");
		Logger.info(" onStart:" + Thread.currentThread().getName());
        AssistantSdk.getInstance().enableAssistant();
	}
	
	/***
	 * 游戏 Activity onRestart 方法调用
	 */
	public void onRestart() {
		SdkLog.logStep(TAG_TIME, "onRestart");
		Ut.logAssistantI(logTag, "onRestart");
		Log.i("assistant" , "onRestart");
		AssistantSdk.getInstance().enableAssistantView();
	}

	/***
	 * 游戏 Activity onResume 方法调用
	 */
	public void onResume() {
		SdkLog.logStep(TAG_TIME, "onResume");
		//
		Logger.info("onResume：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
		//
		runOnUiThread(context, new Runnable(){
			@Override
			public void run() {
				Logger.info("onResume切换到Android主线程：" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
		        AssistantSdk.getInstance().resumeAssistant();
			}
		});
	}

	/***
	 * 游戏 Activity onPause 方法调用
	 */
	public void onPause() {
		SdkLog.logStep(TAG_TIME, "onPause");
		Ut.logAssistantI(logTag, "onPause");
		Log.i("assistant", "onPause");
		AssistantSdk.getInstance().activateAssistant();
	}
	/***
	 * 游戏 Activity onStop 方法调用
	 */
	public void onStop() {
		SdkLog.logStep(TAG_TIME, "onStop");
		Log.i("assistant", "onStop");
		Ut.logAssistantI(logTag, "onStop");
	}
	/***
	 * 游戏 Activity onDestroy 方法调用
	 */
	public void onDestroy() {
		SdkLog.logStep(TAG_TIME, "onDestroy");
		
		// 恢复 默认的显示/隐藏设置
		USER_HIDE = false ;
		
		AssistantSdk.getInstance().disableAssistant();
	}
	
	/***
	 * 关闭整个小助手应用
	 */
	public void exitApp()
	{
		AssistantSdk.getInstance().destroy();
	}

	/***
	 * 调用游戏助手logout
	 * @param context
	 */
	public void logout(Context context) {
		Ut.logAssistantI(logTag, "logout");
		AssistantSdk.getInstance().close(context);
	}
	
	/***
	 * 空实现
	 * @param serverId
	 */
	public void setServerId(String serverId)
	{
	}
	
	/***
	 * 空实现
	 */
	public void openDevLog(boolean open)
	{
	}
	
	public void updateAssistantIcon(boolean isShowRedTip)
	{
		Ut.logAssistantI("更新小助手红点图标："+isShowRedTip);
		// The badge image on menu item 2009 switches between the tip and plain icon together with
		// the float alpha.
		FloatMenuManager.getInstance().setFloatAlpha(isShowRedTip);
		if (isShowRedTip)
		{
			FloatMenuManager.getInstance().setMenuItemBadge(2009, "assi_menu_ocs_tip.png");
		}
		else
		{
			FloatMenuManager.getInstance().setMenuItemBadge(2009, "assi_menu_ocs.png");
		}
	}
	
	//////////通信处理//////////

	////// 通知中心 start//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private Observable observable = null;
	/**
	 * 获取被观察者（通知者)，主要用于订阅
	 * @return 被观察者对象
	 */
	public Observable getObservable()
	{
		if ( observable == null )
		{
			// java.util.Observable only delivers when its changed flag is set, so this override
			// sets it on every call; otherwise notifyObservers would notify no one.
			observable = new Observable()
			{
				@Override
				public void notifyObservers(Object data)
				{
					setChanged();
					super.notifyObservers(data);
				}
			};
		}
		return observable;
	}
	/**
	 * 作为观察者（订阅者）接收通知
	 * @param object bundle 内容见 {@link #notifyChanged}
	 */
	public void onNotifyChanged(Object object)
	{
		// Expects the Object[2] built by buildNotifyBundle: index 0 the header Bundle, index 1 the
		// extra, which the handled actions cast to Bundle; any other shape throws a
		// ClassCastException.
		Object[] objs = (Object[])object;
		//
		Bundle bundle = (Bundle)objs[0];
		String to = bundle.getString("to");
		//
		Logger.debug(logTag, "on notify");
		// Only messages addressed to "assistant" or "all", in any case, go on; everything else
		// returns here.
		if ( "assistant".equalsIgnoreCase(to) || "all".equalsIgnoreCase(to) )
		{
		}
		else
			return;
		
		String action = bundle.getString("action");
		Logger.debug(logTag, "" + action);
		
		// Actions are matched case-insensitively; unknown actions and "test" do nothing.
		if ( "bindUserSuccess".equalsIgnoreCase(action) )
		{
			Bundle extras = (Bundle)objs[1];
			AssistantSdk.getInstance().getLoginInfo().accessToken = extras.getString("access_token");
			AssistantSdk.getInstance().getLoginInfo().expiresIn = extras.getString("expires_in");
		}
		else if ( "responseUser".equalsIgnoreCase(action) )
		{
			Bundle extras = (Bundle)objs[1];
			AssistantSdk.getInstance().onLoginResult(extras);
		}
		else if ( "responseAppInfo".equalsIgnoreCase(action) )
		{
			Bundle extras = (Bundle)objs[1];
			AssistantSdk.getInstance().saveAppInfo(extras);
		}
		else if ( "test".equalsIgnoreCase(action) )
		{
		}
		else if ( "rollBack".equalsIgnoreCase(action) )
		{
			LanguageManager.restoreTranslations();
		}
		else if ( "updateAssistantIcon".equalsIgnoreCase(action) )
		{
			Bundle extras = (Bundle)objs[1];
			boolean isShowRedTip = extras.getBoolean("isShowRedTip");
			getInstance().updateAssistantIcon(isShowRedTip);
		}
	}
	/**
	 * 发送通知
	 * @param to				发送到哪里，可取：plane(官方平台), game(游戏中心/游戏),assistant(小助手),all(所有)
	 * @param action		 	动作，包括：发送事件，同步数据，服务器回传数据
	 * @param extra				其他信息
	 */
	public void notifyChanged(String to, String action, Object extra)
	{
		// The sender is always "assistant", and observers receive the array rather than a Bundle.
		Object data = buildNotifyBundle("assistant", to, action, extra);
		Logger.debug(logTag, "send notify, " + action);
		getObservable().notifyObservers(data);
	}
	/**
	 * 组装通知Bundle
	 * @param from 				来自哪里，assistant(游戏助手),plane(官方平台), game(游戏)
	 * @param to 				发送到哪里，可取：plane(官方平台), game(游戏中心/游戏),assistant(小助手),all(所有)
	 * @param action			动作：如：分享、切割、登陆成功、支付成功、退出登陆、重启应用...
	 * @param extra				其他信息
	 * @return Bundle
	 */
	private Object buildNotifyBundle(String from, String to, String action, Object extra)
	{
		Object[] objs = new Object[2];
		//
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		bundle.putString("to", to);
		bundle.putString("action", action);
		objs[0] = bundle;
		objs[1] = extra;
		//
		return objs;
	}
	////// 通知中心 end//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// ===============================
	// 动作调用(适用于客户端）
	// ===============================
	/***
	 * 动作调用
	 * @param context
	 * @param action	指定动作，
	 * @param params	参数，如果只有一个参数，直接使用；如果有多个，则用Object[]传进来
	 * @return	 各个动作的返回值，具体参考每个动作方法
	 */
	public Object invokePlugin(Context context, String action, Object params)
	{
		SdkLog.logStep(TAG_TIME,  "invokePlugin, " + action);
		Logger.info(logTag, "action = " + action + ", params = " + params);
		// Actions and their parameters are resolved by ActionDispatcher, and its result is
		// returned as is.
		return ActionDispatcher.dispatch(context, action, params);
	}

	public boolean selectLanguage(String langName) {
		// Only on success are cached state and drawables reset and the assistant shown again with
		// the stored context and role level; on failure the current display is left untouched.
		boolean flag = LanguageManager.selectLanguage(langName);
		if (flag) {
			// 重置资源
			AssistantSdk.getInstance().reset();
			DrawableLoader.clearDiffCached();
			// 重新显示
			show(context, firstShowAssitRoleLevel);
		}

		return flag;
	}

	public void runOnUiThread(Context context, Runnable runnable) {
		// Drops the runnable with an error log when there is no Activity to post it to.
		if ( context == null || !(context instanceof Activity) )
		{
			Logger.error("传入的content为空，或者不是Activity Context");
			return;
		}
		//
		((Activity)context).runOnUiThread(runnable);
	}
}
