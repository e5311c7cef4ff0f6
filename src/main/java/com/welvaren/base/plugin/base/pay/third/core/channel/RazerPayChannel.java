/*
 * Plugs the razer channel into ApiPayFlow, posting to the sGmolPayUrl endpoint with parameters
 * built on buildCommonParams. Which optional fields are sent depends on the product: its pay type
 * decides whether an amount and currency go along, and its parent channel id decides whether
 * big_channel is included.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

public class RazerPayChannel extends ApiPayFlow {

    @Override
    protected String getApiPath() {
        return ApiEndpoints.sGmolPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String cardPrice, Product product, String couponCode) {
        RequestParams2 params = buildCommonParams(info, product);

        params.putParam("pay_type_key", "razer");
        // payment_channel_id reuses the product's currency value.
        params.putParam("payment_channel_id", product.getCurrency());
        // Only PayType.NORMAL products send amount and currencyCode; for any other pay type both
        // keys are left out. The key is spelled currencyCode here, unlike currency_code in the
        // other channels.
        if(product.getPayType() == PayType.NORMAL){
            params.putParam("amount", cardPrice);
            params.putParam("currencyCode", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        }
        params.putParam("callback_info", info.callbackInfo);
        // big_channel is added only when the product parentChannelId is non-empty, so an empty one leaves
        // the parameter out entirely.
        if (!Ut.isStringEmpty(product.getParentChannelId())) {
            params.putParam("big_channel", product.getParentChannelId());
        }
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());

        return params;
    }
}
