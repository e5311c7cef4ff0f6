/*
 * Root of the channel hierarchy. It holds the DoneCallback listener that subclasses pass to their
 * web views, and it builds the request parameters common to every channel.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.pay.third.core.callback.DoneCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.WebViewChannel;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * 支付渠道基类
 */
public abstract class PayChannelBase {

    /**
     * Set from outside through setListener and may be null; subclasses check it before use.
     */
    protected DoneCallback listener;

    /**
     * 构建通用参数
     */
    protected RequestParams2 buildCommonParams(WelvarenTradeInfo info, Product product) {
        // Platform-currency orders take precedence over channel type: a WebViewChannel paying in
        // platform money still gets the plat-coin parameter set. Only other currencies reach the
        // WebViewChannel branch, and everything else falls to the plain common set.
        RequestParams2 rp;

        // 根据货币类型选择参数
        if (CurrencyUtil.isPlatMoney(info)) {
            rp = AppInfo.getInstance().getPlatCoinPayCommonParams();
        } else if (this instanceof WebViewChannel) {
            rp = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        } else {
            rp = AppInfo.getInstance().getCommonHttpRequestInfo("");
        }

        // Always sent, even when sku is null or empty. Server and role ids, by contrast, are added
        // only when nonempty.
        rp.putParam("product_id", info.sku);

        if (!Ut.isStringEmpty(info.serverId)) {
            rp.putParam("server_id", info.serverId);
        }
        if (!Ut.isStringEmpty(info.roleId)) {
            rp.putParam("role_id", info.roleId);
        }

        // product may be null, in which case payment_method is omitted from the request.
        if (product != null) {
            rp.putParam("payment_method", product.getCurrency());
        }

        rp.putParam("return_url", "welvaren://czjg");

        return rp;
    }

    public void setListener(DoneCallback listener) {
        this.listener = listener;
    }

    protected DoneCallback getListener() {
        return this.listener;
    }
}
