/*
 * Handles the confirm dialog's actions: confirmPay reports the click, picks a payment channel from
 * the product and starts it, while onClose and onBackPressed move the panel through panelCallback.
 * Whether a channel has been started decides how back behaves.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm2;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.Easy2PayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.RazerPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayVendorChannel;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.CodeFilteredChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

class ConfirmPresenter extends AbstractPayHandler<ConfirmPageView> {
    private CodeFilteredChannel payHandler;
    private AbstractPayView confirmView;

    public ConfirmPresenter(ConfirmPageView view, PayView viewCallback) {
        super(view, viewCallback);
        // The view must be an AbstractPayView, since channels receive it in startPay;
        // ConfirmDialog meets this.
        confirmView = (AbstractPayView) view;
    }

    public void confirmPay(Context context, WelvarenTradeInfo tradeInfo, String amount, Product payOrder) {
        // Both report events are sent before the channel check, so they are logged even when the
        // product's channel is unsupported.
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_second_confirmbtn_click",
                ReportManager.getKV("channel", payOrder.getName()));

        //上报点
        ReportManager.getInstance().dcsCzEventLog(context,
                "event_t_cz_second_confirmbtn_click",
                CzDataInfo.createCopy());

        // pick the pay channel by its type; other types do nothing
        switch (payOrder.getPayChannel()) {
            case GMOL:
                payHandler = new RazerPayChannel();
                break;
            case EASY2PAY:
                payHandler = new Easy2PayHandler();
                break;
            case UPAY:
                payHandler = new UpayVendorChannel();
                break;
            default:
                // Returning leaves payHandler as it was, so no payment starts and back behaviour
                // does not change.
                return;
        }
        payHandler.startPay(context, confirmView, panelCallback, tradeInfo, amount, payOrder, "");
    }

    public void onClose() {
        panelCallback.popPage();
    }

    // once a channel has been started, back leaves differently than before
    public void onBackPressed() {
        // payHandler is never cleared, so after any started payment back closes the whole panel,
        // while before that back only pops this page.
        if (payHandler != null)
            panelCallback.close();
        else
            panelCallback.popPage();
    }
}
