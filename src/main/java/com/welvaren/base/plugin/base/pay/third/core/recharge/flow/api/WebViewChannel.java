/*
 * Channel that opens a payment page in the external browser without a server round trip. The
 * subclass's parameters are appended to getPayUrl, the full URL goes through BgpManager, and then
 * the panel closes and GooglePlayUtils opens the URL. PayChannelBase checks for this type to
 * choose its own common-parameter set.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.GooglePlayUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

/**
 * 网页支付方式（外部浏览器打开）
 */
public abstract class WebViewChannel extends CodeFilteredChannel {

    @Override
    public void startPay(Context context, AbstractPayView holder, PayView payView, WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode) {
        // Leftover loading state is cleared because no request follows.
        if (payView.isLoading()) {
            payView.hideLoading();
        }

        // 2. 构建请求参数
        RequestParams2 requestParams = createRequestParams(context, info, payTypeKey, product, couponCode);

        // 3. 获取支付URL
        String payUrl = getPayUrl();

        // 4. 上报事件
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());

        // The parameters are appended before the BGP transform, so the transform sees the full
        // query, unlike EmbeddedViewChannel, which transforms only the base URL.
        String url = requestParams.appendToUrl(payUrl);
        String bgpUrl = BgpManager.transformBgpUrl(url);
        // 5. 关闭面板并打开外部浏览器
        payView.close();
        GooglePlayUtils.openUrl(context, bgpUrl);
    }

    /**
     * 获取支付URL（子类实现）
     */
    protected abstract String getPayUrl();
}
