/*
 * Builds the order request for a channel on the ApiPayFlow base class, with getApiPath naming
 * ApiEndpoints.sE2pPayUrl. createRequestParams starts from buildCommonParams, and the product's
 * PayType decides whether the amount fields are sent.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * Easy2Pay（Razer）支付请求处理器。
 *
 * @see ApiPayFlow
 */
public class Easy2PayHandler extends ApiPayFlow {

    @Override
    protected String getApiPath() {
        return ApiEndpoints.sE2pPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo tradeInfo,
                                                  String rechargeAmount, Product product,
                                                  String couponCode) {

        // ── 基础字段 ──
        RequestParams2 params = buildCommonParams(tradeInfo, product);

        params.putParam("pay_type_key", "razer");

        // 仅 NORMAL 类型传金额与货币代码
        if (product.getPayType() == PayType.NORMAL) {
            // For products that are not NORMAL, rechargeAmount goes unused and the current area is
            // never read, so no area has to be set for them.
            params.putParam("get_money", rechargeAmount);
            params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        }

        params.putParam("callback_info", tradeInfo.callbackInfo);

        // channel_id 取自 product.getCurrency()
        params.putParam("channel_id", product.getCurrency());

        // 优惠券
        params.putParam("coupon_code", couponCode);

        // This channel sends no pay_type key; the product currency field goes only into
        // channel_id.
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
