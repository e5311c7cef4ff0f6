/*
 * Plugs a PayPal channel into ApiPayFlow: getApiPath returns the PayPal endpoint, and
 * createRequestParams adds the channel key, amount, callback info, coupon code, pay id and a vault
 * flag to buildCommonParams.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * paypal
 */
public class PaypalPayChannel extends ApiPayFlow {
    @Override
    protected String getApiPath() {
        return ApiEndpoints.sPaypalPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String cardPrice, Product product, String couponCode) {
        RequestParams2 params = buildCommonParams(info, product);
        params.putParam("pay_type_key", "paypal");
        // amount comes from the trade info's money field, not from cardPrice, and no currency code
        // is sent, unlike the other ApiPayFlow channels in this package.
        params.putParam("amount", info.money);
        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);
        params.putParam("pay_id", product.getPayId());
        // check_vault is "1" for pswFreePay products and "0" otherwise.
        params.putParam("check_vault", product.isPswFreePay() ? "1" : "0");
        return params;
    }
}
