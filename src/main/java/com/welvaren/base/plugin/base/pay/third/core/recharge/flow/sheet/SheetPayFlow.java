/*
 * Declares a pay channel whose startPay also takes the total fee and orders its arguments
 * differently from the other flows; subclasses supply the whole flow, since no behaviour is
 * defined here.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.sheet;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.PayChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.net.WelvarenTradeInfo;

public abstract class SheetPayFlow extends PayChannelBase {

	public abstract void startPay(Context context, AbstractPayView panel, PayView payView, String totalFee, String orderNo, WelvarenTradeInfo payInfo, Product product);

}
