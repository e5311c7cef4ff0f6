package com.welvaren.third.base.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;

/**
 * 渠道sdk登录接口
 */
public interface ILogin extends ThirdInitializer {

	/**
	 * 渠道sdk登录接口
	 */
	void login(Activity activity, Params params, ThirdCallback callback);

	/**
	 * 切换账号/退出账号
	 */
	void logout();

	/**
	 * Activity's onActivityResult
	 */
	void onLoginResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback);

}
