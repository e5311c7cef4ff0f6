package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.params.Params;

/**
 * 渠道埋点统计接口
 */
public interface IEvent extends ThirdInitializer {

	/**
	 * 渠道普通事件统计
	 * @param context
	 *           上下文对象
	 * @param eventId
	 *           事件id
	 * @param params
	 *           附加事件附属参数
	 */
	void logEvent(Context context, String eventId, Params params);

	/**
	 * 渠道支付事件统计
	 * @param context
	 *           上下文对象
	 * @param orderId
	 *           订单id
	 * @param amount
	 *           金额
	 */
	void logPurchaseEvent(Context context, String orderId, String amount);

}
