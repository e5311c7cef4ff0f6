/*
 * Supplies the endpoint and order parameters for a channel on the ApiPayFlow base class, whose URL
 * hook is getApiPath rather than getRequestUrl. createRequestParams begins with buildCommonParams
 * and then adds the channel's keys.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.ApiPayFlow;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * Codapay 支付请求处理器。
 *
 * @see ApiPayFlow
 */
public class CodapayPayHandler extends ApiPayFlow {

    @Override
    protected String getApiPath() {
        return ApiEndpoints.sCodapayPayUrl;
    }

    @Override
    protected RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String money, Product product, String couponCode) {
        // ── 基础字段 ──
        RequestParams2 params = buildCommonParams(info, product);

        params.putParam("pay_type_key", "codapay");

        params.putParam("get_money", money);
        params.putParam("currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // pay_type carries the product's currency field. It is separate from currency_code, which
        // comes from the current area.
        params.putParam("pay_type", product.getCurrency());

        params.putParam("callback_info", info.callbackInfo);
        params.putParam("coupon_code", couponCode);

        // product is dereferenced here and above, so a null product throws NullPointerException.
        params.putParam("pay_id", product.getPayId());
        return params;
    }
}
