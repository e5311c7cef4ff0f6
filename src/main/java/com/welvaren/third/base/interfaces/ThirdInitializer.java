package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;

/**
 * 统一初始化接口
 */
public interface ThirdInitializer {

	/**
	 * @param context
	 *           基础上下文
	 * @param callback
	 *           回调接口
	 */
	boolean init(Context context, Params params, ThirdCallback callback);



}
