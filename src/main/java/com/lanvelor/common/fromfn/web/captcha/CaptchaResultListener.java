package com.lanvelor.common.fromfn.web.captcha;

/**
 * 验证码SDK对应所有回调函数
 */
public interface CaptchaResultListener {

	/**
	 * 验证通过，返回验证数据
	 * @param code 验证码服务状态码
	 * @param token 业务服务端用于游戏服校验的结果
	 * @param validate 业务服务端用于游戏服校验的结果
	 * @param verifyTimes 验证次数，根据此参数可区分首次验证还是多次验证
	 * @param desc js返回的原始数据
	 */
	void onVerifySucc(int code, String token, String validate, String verifyTimes, String desc);
	
	/**
	 * 验证失败
	 * @param code 验证码服务状态码
	 * @param verifyTimes 验证次数
	 * @param desc 验证失败的描述
	 */
	void onVerifyFail(int code, String verifyTimes, String desc);
	
	/**
	 * 验证码界面被关闭或取消
	 */
	void onVerifyCancel();
	
	/**
	 * 验证码加载失败
	 */
	void onLoadErr();
}
