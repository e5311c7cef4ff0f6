/*
 * Defines the abstract base for login plugins. Subclasses supply logout, temporary-account
 * binding, account cancellation, email verification and upload, and activity-result handling.
 * login and switchUser are fixed template methods that always call init, then a pre-step that
 * receives the dialog listener, then a main step that receives only the context.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.HaiWaiAdapter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

/**
 * 登录插件接口
 */

public abstract class LoginPlugin extends HaiWaiAdapter{

	public abstract void logout(Activity paramActivity,
			WelvarenLogoutListener paramWelvarenLogoutListener);
	public abstract void bindTmpAccount(Context paramContext,
			SsjjHaiWaiListener paramSsjjfyHaiWaiListener);
	public abstract void cancelUser(Context paramContext,
			SsjjHaiWaiListener paramSsjjfyHaiWaiListener);
	public abstract boolean sendEmailVerify(Context context,String userName,String userPassword,
			String userConfirmPassword,String verifyCode,String captchaContent,EMailVerify.EmailSendType sendType,EMailVerify.ISendEmailCallback sendEmailCallback);

	public abstract void uploadEmail(Context context, SsjjHaiWaiListener listener);

	/**
	 * Takes no Activity, so the host must forward its own activity results here for a subclass to
	 * see them.
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);


	/**
	 * init runs first so subclass state is ready before priDoLogin; doLogin gets no listener, so a
	 * subclass that needs it in doLogin must keep it during priDoLogin.
	 */
	public void login(Context context,
					  WelvarenDialogListener welvarenDialogListener) {
		init(context);
		priDoLogin(context, welvarenDialogListener);
		doLogin(context);
	}
	
	/**
	 * 切换账号：初始化后依次执行切换前操作和切换操作
	 */
	public void switchUser(Context context,
					  WelvarenDialogListener welvarenDialogListener) {
		// init is called again on each switch, not just on the first login, so subclass init must
		// tolerate repeated calls.
		init(context);
		priDoSwitchUser(context, welvarenDialogListener);
		doSwitchUser(context);
	}

	/**
	 * 初始化，在登录和切换账号前调用
	 * @param context Context
	 */
	protected abstract void init(Context context);
	
	/**
	 * 执行登录前的操作
	 * 子类需实现此函数以实现要在执行登录前操作的逻辑
	 * 供login执行登录时使用
	 */
	protected abstract void priDoLogin(Context context,
			WelvarenDialogListener welvarenDialogListener);
	
	/**
	 * 执行登录或者打开登录UI等操作
	 * 子类需实现此函数以使最终执行登录
	 * 供login执行登录时使用
	 */
	protected abstract void doLogin(final Context context);
	
	/**
	 * 执行切换账号前的操作，供switchUser使用
	 */
	protected abstract void priDoSwitchUser(Context context,
			WelvarenDialogListener welvarenDialogListener);
	
	/**
	 * 执行切换账号，供switchUser使用
	 */
	protected abstract void doSwitchUser(final Context context);
}
