/*
 * Channel that needs no server round trip. startPay builds the parameters, routes the subclass's
 * getPayUrl through BgpManager, reports the view load and loads the page in a PayWebView pushed
 * onto the PayView. Unlike WebViewChannel, the parameters are handed to loadPayPage instead of
 * being appended to the URL, and the holder panel is never pushed.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

/**
 * 网页支付方式（嵌入WebView）
 */
public abstract class EmbeddedViewChannel extends CodeFilteredChannel {

    @Override
    public void startPay(Context context, AbstractPayView holder, PayView payView, WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode) {
        // Clears any loading state left from an earlier step, since no request follows.
        if (payView.isLoading()) {
            payView.hideLoading();
        }

        // 2. 构建请求参数
        RequestParams2 requestParams = createRequestParams(context, info, payTypeKey, product, couponCode);

        // 3. 获取支付URL
        String payUrl = getPayUrl();
        // Only the base URL is transformed here; the parameters are handed over separately in
        // loadPayPage.
        payUrl = BgpManager.transformBgpUrl(payUrl);
        // 4. 上报事件
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_view_load", ReportManager.getKV("channel", product.getName()));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_view_load", CzDataInfo.createCopy());

        // 5. 创建WebView并加载
        PayWebView webView = new PayWebView(context);
        webView.setCallback(product);

        // 设置回调监听器
        if (getListener() != null) {
            webView.setPayInfo(getListener());
        }

        // The page is loaded before the view is pushed, in the same order as the other web-view
        // channels.
        webView.loadPayPage(context, payUrl, product.getName(), requestParams);
        payView.pushPage(webView);
    }

    /**
     * 获取支付URL
     */
    protected abstract String getPayUrl();
}
