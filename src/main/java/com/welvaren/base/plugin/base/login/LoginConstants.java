/*
 * Holds shared login constants: integer action codes for the login, registration, binding and
 * password-recovery flows, user type and captcha type strings, config and key names, "1"/"0" flag
 * values, a success code and the Apple sign-in paths.
 */
package com.welvaren.base.plugin.base.login;

public class LoginConstants {
	
	/**
	 * Action codes run consecutively from 1 to 14; ACTION_CANCEL_APPLE is set apart at 100, so
	 * code that loops over or range-checks the actions must handle it separately.
	 */
	public static final int ACTION_LOGIN_NAME = 1;
	public static final int ACTION_LOGIN_TEMP = 2;
	public static final int ACTION_LOGIN_AUTO = 3;// 自动登陆
	public static final int ACTION_REG_NAME = 4;// 注册账号
	public static final int ACTION_BIND_THIRD = 5;// 绑定第三方账号
	public static final int ACTION_BIND_REG = 6;// 绑定注册账号
	public static final int ACTION_FORGOT_PWD = 7;//忘记密码
	public static final int ACTION_FORGOT_PWD_REPEAT = 8;//第二步忘记密码
	public static final int ACTION_LOGIN_G = 9;
	public static final int ACTION_LOGIN_FB = 10;
	public static final int ACTION_LOGIN_VK = 11;// VK账号
	public static final int ACTION_LOGIN_APPLE = 12;// 苹果账号
	public static final int ACTION_LOGIN_TWITTER = 13;// Twitter账号
	public static final int ACTION_LOGIN_HUAWEI = 14;// 华为账号
	public static final int ACTION_CANCEL_APPLE = 100;
	
	public static final String USER_TYPE_REGISTER = "REGISTER";//注册用户
	public static final String USER_TYPE_TEMP = "TMP";//临时用户
	/**
	 * Captcha types are strings, and login is "2" while register is "1", the reverse of their
	 * declaration order.
	 */
	public static final String CAPTCHA_TYPE_LOGIN = "2";//验证码类型 登录
	public static final String CAPTCHA_TYPE_REGISTER = "1";//验证码类型 注册
	public static final String CAPTCHA_CONTENT = "content";//验证码内容
	public static final String USER_TYPE_APPLE = "APPLE";//苹果登录返回类型
	public static final String USER_TYPE_TMP2REGISTER = "TMP2REGISTER";//临时 -》注册
	public static final String USER_TYPE_TMP2APPLE = "TMP2APPLE";//临时-》Apple
	
	public static final String CONFIG_GLOBAL = "config_global";
	public static final String CONFIG_MAILINFO = "config_mailinfo";
	public static final String CONFIG_VERSION = "config_version";
	//通过suid生成角色时，默认的文件名
	public static final String SUID_TO_CREAT_ROLE_FILE_NAME = "create_role";
	
	public static final String KEY_LISTENER = "listener";
	public static final String KEY_LOGIN_TYPE = "loginType";
	public static final String KEY_DELETE_USER = "deleteUser";
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_USER_PASSWORD = "userPassword";
	public static final String KEY_USER_CONFIRM_PASSWORD = "userConfirmPassword";
	public static final String KEY_VERIFY_CODE = "verifyCode";
	
	//已经绑定过邮件
	public static final String BIND_EMAIL = "1";
	//没有绑定过过邮件
	public static final String NO_BIND_EMAIL = "0";

	/**
	 * New-user flags use the same "1"/"0" string encoding as the email binding flags above.
	 */
	public static final String NEW_USER = "1";
	public static final String NOT_NEW_USER = "0";

	/**
	 * The success code is the string "0", so response codes must be compared as strings, not ints.
	 */
	public static final String REQUEST_SUC_CODE = "0";

	public static String INVALID_TOKEN = "invalid_token";
	/**
	 * This path is relative, unlike IOS_LOGIN_URL below, which is a full address.
	 */
	public static final String IOS_LOGIN_TOKEN_URL = "user/apple/login_with_token";

	//IOS引导登录url
	public static final String IOS_LOGIN_URL = "https://appleid.apple.com/auth/authorize";
}
