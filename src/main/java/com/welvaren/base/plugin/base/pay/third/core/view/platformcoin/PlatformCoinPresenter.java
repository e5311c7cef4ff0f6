/*
 * Handles the platform-coin sheet's actions. Confirm logs two report events and opens a new
 * payment panel for a coin purchase derived from the original trade, and close pops the current
 * page through the inherited panelCallback.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.platformcoin;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.PayUiHelper;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

class PlatformCoinPresenter extends AbstractPayHandler<PlatformCoinView>{


    public PlatformCoinPresenter(PlatformCoinView mView, PayView host) {
        super(mView, host);
    }

    public void pay(Context context, WelvarenTradeInfo tradeInfo, String coinAmount){
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_confirmbtn_click", ReportManager.getKV("channel","platform coin"));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_confirmbtn_click", CzDataInfo.createCopy());

        // Only serverId and sku carry over from the original trade. The price is the coin count
        // divided by 100 in platform money, so "500" becomes money "5.0" and product name "500
        // coin".
        WelvarenTradeInfo platformCoinTradeInfo = new WelvarenTradeInfo();
        platformCoinTradeInfo.serverId = tradeInfo.serverId;
        platformCoinTradeInfo.productName = coinAmount + " coin";
        platformCoinTradeInfo.sku = tradeInfo.sku;
        platformCoinTradeInfo.money = "" + (Double.parseDouble(coinAmount) / 100);
        platformCoinTradeInfo.currencyCode = "PLAT_MONEY";
        PayUiHelper.openPayPanel(context, platformCoinTradeInfo);
    }

    public void close() {
        panelCallback.popPage();
    }
}
