/*
 * Supplies the koudian variant of the MyCard API channel to ApiPayFlow, built like the billing
 * variant except for its endpoint and pay_type_key. createRequestParams starts from
 * buildCommonParams and adds the channel key, the current area's currency code, the price string
 * as payment_amount, callback info, coupon code and the product's pay id.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

public class MycardKoudianPayChannel extends ApiPayFlow {

    @Override
    protected String getApiPath() {
        return ApiEndpoints.sMycardKoudianPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String cardPrice, Product product, String couponCode) {
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "mycard_koudian");
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // payment_amount is the caller's cardPrice string, sent as given.
        params.putParam("payment_amount", cardPrice);
        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
