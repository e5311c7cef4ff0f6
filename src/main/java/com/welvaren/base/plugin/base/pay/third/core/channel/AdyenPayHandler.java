/*
 * Builds the order request for one pay channel on top of the JsonUrlChannel base class. One
 * override names the endpoint held in ApiEndpoints.sAdyenPayUrl. The other starts from the common
 * set returned by buildCommonParams and appends this channel's keys. Both are hooks declared by
 * the base class.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.JsonUrlChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * Adyen 支付请求处理器。
 *
 * @see JsonUrlChannel
 */
public class AdyenPayHandler extends JsonUrlChannel {

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sAdyenPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(
            Context context, WelvarenTradeInfo info,
            String money, Product product, String couponCode) {

        // Sends pay_type_key "adyenpay". pay_type carries the product currency field, pay_id the
        // product payId, and currency_code the current area's code.
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "adyenpay");

        params.putParam("get_money", money);
        // The currency code is read from the current area of the PayDataManager singleton at call
        // time, so an area must already be set. If getCurrentArea() returns null, this chain
        // throws NullPointerException.
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("pay_type", product.getCurrency());

        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
