/*
 * Builds the request for a channel on the ApiUrlChannel base class. createRequestParams adds the
 * channel keys to the common set from buildCommonParams, and getRequestUrl names
 * ApiEndpoints.sBreezeGooglePayUrl. BreezePayHandler sends the same field set, but through a
 * different base class and endpoint.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiUrlChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * Breeze Google Pay 支付请求处理器。
 *
 * @see ApiUrlChannel
 */
public class BreezeGooglePayHandler extends ApiUrlChannel {

    @Override
    protected RequestParams2 createRequestParams(Context context,
                                                  WelvarenTradeInfo info, String money,
                                                  Product product, String couponCode) {

        // ── 基础字段 ──
        RequestParams2 params = buildCommonParams(info, product);

        params.putParam("pay_type_key", "breezepay");

        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // pay_type is filled from product.getCurrency(), not from the area code that is sent as
        // currency_code.
        params.putParam("pay_type", product.getCurrency());

        params.putParam("callback_info", info.callbackInfo);
        // couponCode is forwarded unchanged, whatever its value.
        params.putParam("coupon_code", couponCode);

        params.putParam("pay_id", product.getPayId());
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sBreezeGooglePayUrl;
    }

}
