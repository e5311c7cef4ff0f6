/*
 * Supplies the order parameters and the pay URL for a channel run through the WebViewChannel base
 * class. createRequestParams adds the channel keys to the buildCommonParams result, and getPayUrl
 * returns the endpoint held in ApiEndpoints.sAirwallexGooglePayUrl.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.WebViewChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

public class AirwallexGooglePayHandler extends WebViewChannel {

    @Override
    protected RequestParams2 createRequestParams(Context context,
                                                WelvarenTradeInfo info, String money,
                                                Product product, String couponCode) {

        // ── 基础字段 ──
        RequestParams2 params = buildCommonParams(info, product);

        // Unlike the Adyen and Breeze handlers, no pay_type is sent. pay_id carries the product
        // payId and currency_code the current area's code.
        params.putParam("pay_type_key", "airwallexpay");

        // info, product and the current area are all dereferenced directly, so each must be
        // non-null or this method throws NullPointerException.
        params.putParam("callback_info", info.callbackInfo);
        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        params.putParam("coupon_code", couponCode);

        params.putParam("pay_id", product.getPayId());
        return params;
    }

    /**
     * AirwallexPayHandler sends the same field set, but to sAirwallexPayUrl through a different
     * base class.
     */
    @Override
    protected String getPayUrl() {
        return ApiEndpoints.sAirwallexGooglePayUrl;
    }

}
