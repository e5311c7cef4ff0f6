/*
 * Supplies the endpoint and parameters for a string-url channel. It adds to the shared parameters
 * this channel's pay type key, the trade's role id and callback info, the product's currency as
 * vendor, the amount, the coupon code and the pay id.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.StringUrlChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * upay
 */
public class UpayChannel extends StringUrlChannel {
    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sUpayPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        RequestParams2 params = buildCommonParams(tradeInfo, product);
        params.putParam("pay_type_key", "upay");
        params.putParam("role_id", tradeInfo.roleId);
        params.putParam("callback_info", tradeInfo.callbackInfo);
        // The vendor field carries the product's currency value, not a separate vendor setting.
        params.putParam("vendor", product.getCurrency());
        params.putParam("amount", moneyType);
        params.putParam("coupon_code", couponCodeStr);
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
