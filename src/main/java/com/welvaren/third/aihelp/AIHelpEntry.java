/*
 * Wraps an AIHelp customer-service plugin that is reached only through reflection, so this code
 * builds and runs when the plugin is absent. hasCustomerServiceLibs() probes for the AIHelp
 * support class, and initAIHelpByLanguage loads the plugin's AIHelpSDK class into sdkClass and
 * calls its static init. sdkClass is the shared state: showAIHelpCustomer, updateAIHelpSDKInfo and
 * updateAiHelpLanguage return silently while it is null, so initAIHelpByLanguage must run first.
 * Each reflective call catches its exceptions and only logs or prints them.
 */
package com.welvaren.third.aihelp;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * AIHelp 客服 SDK 入口，通过反射调用 AIHelp 插件
 */
public class AIHelpEntry extends BaseEntry{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AIHelpEntry instance;

	/**
	 * The plugin's AIHelpSDK class, assigned only by initAIHelpByLanguage and null until then;
	 * every call through it targets a static method, hence the null receiver passed to invoke.
	 */
	Class<?> sdkClass;

	public static AIHelpEntry getInstance() {
		if (instance == null) {
			synchronized (AIHelpEntry.class) {
				if (instance == null) {
					instance = new AIHelpEntry();
				}
			}
		}
		return instance;
	}

	@Override
	public boolean hasLoginLibs() {
		return false;
	}

	@Override
	public boolean hasPurchaseLibs() {
		return false;
	}

	@Override
	public boolean hasSocialLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return false;
	}

	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
		// The plugin counts as present only if the AIHelp support class loads; any exception, such
		// as ClassNotFoundException, means absent.
		try {
			Class.forName("net.aihelp.init.AIHelpSupport");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void init(Context activity) {
		// Only logs when no SDK info is attached; the plugin itself is started later by
		// initAIHelpByLanguage.
		if (sdkInfo == null){
			Ut.logCommonE("AIHelpEntry","请检查第三方SDK清单是否有加入AIHelp SDK");
		}
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

	}





	public void setUnReadMessageCountCallback(final UnReadMessageCallback callback) {
		// Relies on sdkClass from initAIHelpByLanguage; before that the lookup fails and the
		// exception is only printed.
		try {
			Class<?> callbackClazz = Class.forName("com.lanvelor.fnsdk.tool.aihelp.IUnReadMessageCountCallback");
			Method setCallback = sdkClass.getMethod("setUnReadMessageCountCallback", callbackClazz);
			// The callback interface lives in the plugin, so a dynamic proxy implements it at
			// runtime and routes its calls to UnReadMessageHandler.
			Object proxy = Proxy.newProxyInstance(callbackClazz.getClassLoader(), new Class[]{callbackClazz}, new UnReadMessageHandler(callback));
			setCallback.invoke(null, proxy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface UnReadMessageCallback {
		void onUnReadCount(int count);
	}

	/**
	 * Forwards only onMessageCount to the caller's callback, unboxing its first argument to int;
	 * any other method gets null, and a failed cast or missing argument is swallowed.
	 */
	private class UnReadMessageHandler implements InvocationHandler {

		UnReadMessageCallback callback;

		public UnReadMessageHandler(UnReadMessageCallback callback) {
			this.callback = callback;
		}

		@Override
		public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
			String methodName = method.getName();
			if ("onMessageCount".equals(methodName)) {
				try {
					int count = (int) objects[0];
					if (callback != null) callback.onUnReadCount(count);
				} catch (Exception e) {

				}
			}
			return null;
		}
	}

	/**
	 * initLanguage      aihelp 初始化时设置语言：例如：en,ar
	 */
	public void initAIHelpByLanguage(Context activity, String initLanguage) {
		// Without the plugin this returns early and sdkClass stays null, so the later calls do
		// nothing.
		if (!hasCustomerServiceLibs){
			return;
		}

		try {
			sdkClass = Class.forName("com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK");
			Method init = sdkClass.getDeclaredMethod("init", Context.class,String.class);
			// Static init, so the receiver is null; a language such as "en" is passed through
			// unchanged.
			init.invoke(null, activity,initLanguage);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	/**
	 * type
	 * 1 机器人页面
	 * 2 机器人和人工切换页面
	 * 3 进入人工页面
	 * 其他 机器人页面
	 * faqTile 进入人工页面标题，构造人工客服时起效
	 * tags   用户标签
	 */
	public void showAIHelpCustomer(String type, String faqTile, String tags) {
		if (!hasCustomerServiceLibs)return;
		// A null sdkClass means initAIHelpByLanguage has not run or failed.
		if (sdkClass == null) return;

		// Example: "2" opens the robot-and-human view with tags only, "3" also passes faqTile, and
		// "1" or any other value such as "5" falls back to the robot view.
		switch (type) {
			case "1":
				showRobotConversation(tags);
				break;
			case "2":
				try {
					sdkClass.getMethod("showConversationRobotAndHuman", String.class).invoke(null, tags);
				} catch (Exception e) {
					Ut.logCommonException(e);
				}
				break;
			case "3":
				try {
					sdkClass.getMethod("showConversationHuman", String.class, String.class).invoke(null, faqTile, tags);
				} catch (Exception e) {
					Ut.logCommonException(e);
				}
				break;
			default:
				showRobotConversation(tags);
				break;
		}
	}

	private void showRobotConversation(String tags) {
		try {
			sdkClass.getMethod("showConversationRobot", String.class).invoke(null, tags);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	public void updateAIHelpSDKInfo(String userId, String gameRoleName, String serverName, String vipLevel, String serverId, JSONObject metaData) {
		if (!hasCustomerServiceLibs||sdkClass==null)return;

		try {
			// The six parameter types must match the plugin's updateUserInfo exactly, with
			// metaData as JSONObject, or getMethod throws and the error is only logged.
			sdkClass.getMethod("updateUserInfo", String.class, String.class,
					String.class, String.class, String.class, JSONObject.class)
					.invoke(null, userId, gameRoleName, serverName, vipLevel, serverId, metaData);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	public void updateAiHelpLanguage(String language) {
		if (!hasCustomerServiceLibs||sdkClass==null)return;

		try {
			sdkClass.getMethod("updateAiHelpLanguage",String.class)
					.invoke(null,language);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
