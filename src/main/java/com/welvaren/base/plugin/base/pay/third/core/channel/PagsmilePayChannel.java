/*
 * Adds a Pagsmile channel on JsonUrlChannel: getRequestUrl supplies the endpoint, and
 * createRequestParams layers the channel key, the price as get_money, currency code, pay type,
 * callback info, coupon code and pay id over buildCommonParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.JsonUrlChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

public class PagsmilePayChannel extends JsonUrlChannel {
    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String cardPrice, Product product, String couponCode) {
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "pagsmile");
        params.putParam("get_money", cardPrice);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // pay_type is filled from the product's currency value, while currency_code on the line
        // above comes from the current area, so the two can differ.
        params.putParam("pay_type", product.getCurrency());
        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sPagsmilePayUrl;
    }
}
