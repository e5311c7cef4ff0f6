/*
 * Fills the order request for a channel on the JsonUrlChannel base class. getRequestUrl names
 * ApiEndpoints.sEbanxPayUrl, and createRequestParams adds the channel keys after the common set
 * from buildCommonParams. The keys match BreezePayHandler's apart from the pay_type_key value.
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
 * Ebanx 支付请求处理器。
 *
 * @see JsonUrlChannel
 */
public class EbanxPayHandler extends JsonUrlChannel {

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sEbanxPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(
            Context context, WelvarenTradeInfo info,
            String money, Product product, String couponCode) {

        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "ebanxpay");

        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // pay_type holds the product's currency field, while currency_code above holds the current
        // area's code.
        params.putParam("pay_type", product.getCurrency());

        params.putParam("callback_info", info.callbackInfo);
        // couponCode is forwarded unchanged.
        params.putParam("coupon_code", couponCode);

        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
