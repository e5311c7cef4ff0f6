/*
 * Abstract payment channel contract: it declares the startup, order check, payment, server config
 * and lifecycle operations that a concrete channel implements, and it holds no state or logic of
 * its own. Payment calls take a Context, a WelvarenTradeInfo and, for pay and realPay, a purchase
 * listener.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * pay操作抽象类
 *
 * @Description: 针对支付逻辑，定义在这边
 */
public abstract class PayChannel {
	protected abstract void onStart();
	protected abstract void release();
	protected abstract void showSelectPayWayDialog(Context context, WelvarenTradeInfo tradeInfo);
	public abstract void init(Context context);
	public abstract void checkOrder(Context context);
	public abstract void pay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener mListener);
	public abstract void officialPay(Context context, WelvarenTradeInfo tradeInfo);
	public abstract void realPay(Context context, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener mListener);
    public abstract void getThirdPayServerConfig(Context context);
    /**
     * The two flags are separate methods, so a channel may report either payment option, both or
     * neither.
     */
    public abstract boolean isShowOfficialPay();
    public abstract boolean isShowThirdPay();
    public abstract void setEnterGame(boolean hasEntered);
}
