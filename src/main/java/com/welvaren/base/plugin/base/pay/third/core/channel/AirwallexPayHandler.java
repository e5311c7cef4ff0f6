/*
 * Fills the request for a channel handled by the EmbeddedViewChannel base class. The common fields
 * come from buildCommonParams, then the channel keys for amount, area currency, callback, coupon
 * and pay id are appended.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.EmbeddedViewChannel;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * Sends the same parameters as AirwallexGooglePayHandler but to sAirwallexPayUrl through the
 * embedded-view flow. Here createRequestParams is public.
 */
public class AirwallexPayHandler extends EmbeddedViewChannel {

    /**
     * Java lets an override widen access, and because this one is public any package can build the
     * parameters without going through the flow.
     */
    @Override
    public RequestParams2 createRequestParams(Context context,
                                                WelvarenTradeInfo info, String money,
                                                Product product, String couponCode) {

        // ── 基础字段 ──
        RequestParams2 params = buildCommonParams(info, product);

        params.putParam("pay_type_key", "airwallexpay");

        params.putParam("callback_info", info.callbackInfo);
        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());

        // couponCode is passed through exactly as given, with no check for a null or empty code.
        params.putParam("coupon_code", couponCode);

        params.putParam("pay_id", product.getPayId());

        return params;
    }

    @Override
    protected String getPayUrl() {
        return ApiEndpoints.sAirwallexPayUrl;
    }

}
