/*
 * Builds the request for a JSON-url channel. getRequestUrl names the endpoint, and
 * createRequestParams adds to the shared parameters this channel's pay type key, the current
 * area's name as country, an amount, and the product, coupon and callback fields.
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
 * payermax
 */
public class PayermaxChannel extends JsonUrlChannel {
    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.sPayermaxPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo, String moneyType, Product product, String couponCodeStr) {
        RequestParams2 params = buildCommonParams(tradeInfo, product);
        params.putParam("pay_type_key", "payermax");
        params.putParam("country", PayDataManager.getInstance().getCurrentArea().getName());
        // Only the area names TW, KR and JP send the moneyType argument together with the area's
        // currency code; any other name sends the trade's own money and no currency_code at all.
        switch (PayDataManager.getInstance().getCurrentArea().getName()) {
            case "TW":
            case "KR":
            case "JP":
                params.putParam("get_money", moneyType);
                params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
                break;
            default:
                params.putParam("get_money", tradeInfo.money);
                break;
        }
        // pay_type carries the product's currency value.
        params.putParam("pay_type", product.getCurrency());
        params.putParam("callback_info", tradeInfo.callbackInfo);
        params.putParam("coupon_code", couponCodeStr);
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
