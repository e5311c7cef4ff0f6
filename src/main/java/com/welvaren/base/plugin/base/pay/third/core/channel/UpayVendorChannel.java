/*
 * Supplies parameters for an embedded-view channel that uses the same pay type key and endpoint as
 * UpayChannel but sends no role id and no amount; vendor again comes from the product's currency.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.EmbeddedViewChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * upay vendors
 */
public class UpayVendorChannel extends EmbeddedViewChannel {
    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        RequestParams2 params = buildCommonParams(tradeInfo, product);
        params.putParam("pay_type_key", "upay");
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("vendor", product.getCurrency());
        params.putParam("coupon_code", couponCodeStr);
        params.putParam("pay_id", product.getPayId());
        return params;
    }

    /**
     * getPayUrl returns the same endpoint that UpayChannel uses as its request url.
     */
    @Override
    protected String getPayUrl() {
        return ApiEndpoints.sUpayPayUrl;
    }
}
