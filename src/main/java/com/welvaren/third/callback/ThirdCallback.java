package com.welvaren.third.callback;

import com.welvaren.third.params.Params;

/**
 * 第三方渠道sdk各类回调统一接口
 */
public interface ThirdCallback {

	/**
	 * 所有渠道回调统一接口
	 * @param code
	 *           回调类型
	 * @param msg
	 *           回调消息
	 * @param param
	 *           回调数据
	 */
	void onCallback(int code, String msg, Params param);

}
