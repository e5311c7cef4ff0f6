/*
 * Supplies the request for an ApiPayFlow channel: getApiPath names the endpoint, and
 * createRequestParams adds this channel's pay type key to the shared parameters.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * travellet
 */
public class TravelletChannel extends ApiPayFlow {
    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        RequestParams2 params = buildCommonParams(tradeInfo, product);
        params.putParam("pay_type_key", "travellet");
        // amount is the moneyType argument as passed in, sent with the trade's callback info, the
        // coupon code and the product's pay id.
        params.putParam("amount", moneyType);
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("coupon_code", couponCodeStr);
        params.putParam("pay_id", product.getPayId());
        return params;
    }

    @Override
    protected String getApiPath() {
        return ApiEndpoints.sTravelletPayUrl;
    }
}
