package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 所有类型监听器interface。
 *
 */
public interface IViewListener {

	/**
	 * 点击事件函数。
	 */
	public void onClick(int viewType, int viewId, boolean tag, SsjjHaiWaiParams params);

	/**
	 * 获取数据。
	 *
	 * @return 根据需求情况而定
	 */
	public Object getResult(int viewType, int listenerResult, SsjjHaiWaiParams params);

}
