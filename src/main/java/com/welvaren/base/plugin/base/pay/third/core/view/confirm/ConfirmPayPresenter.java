/*
 * Drives the card-payment confirm panel. On confirm it logs the click to two report channels, then
 * picks a card flow from the product's pay channel and passes it the view, the callback and the
 * typed credentials. The chosen flow stays in processor. refreshView uses that to decide between
 * closing the whole pay UI and popping back one page. checkState, run from the close icon, closes
 * outright when there is no back stack.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.channel.CardChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardIngamePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.sheet.SheetPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

class ConfirmPayPresenter extends AbstractPayHandler<ConfirmPayContract> {
    private SheetPayFlow processor;
    private AbstractPayView view;

    public ConfirmPayPresenter(ConfirmPayContract panel, PayView callback) {
        super(panel, callback);
        // The panel must also be an AbstractPayView, or this cast throws ClassCastException.
        view = ((AbstractPayView) panel);
    }

    public void startPay(Context context, String accout, String password, WelvarenTradeInfo tradeInfo, Product product) {

        // The first report tags the event with the product name under the key "channel". The
        // second sends a copy of the shared payment data.
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_second_confirmbtn_click", ReportManager.getKV("channel", product.getName()));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_second_confirmbtn_click", CzDataInfo.createCopy());

        // The switch is on getPayChannel(), not the name; only the two card kinds start a flow, and any
        // other value returns with processor unchanged.
        switch (product.getPayChannel()) {
            case MYCARD_INGAME:
                processor = new MycardIngamePayChannel();
                break;

            case SSJJCARD:
                processor = new CardChannel();
                break;

            default:
                return;
        }
        // The processor is replaced on every confirm that reaches here, so refreshView later sees
        // the most recent flow.
        processor.startPay(context, view, panelCallback, accout, password, tradeInfo, product);
    }

    public void checkState() {
        if (panelCallback.hasBackStack()) {
            refreshView();
        } else {
            panelCallback.close();
        }
    }

    /**
     * A non-null processor means a card flow was started at least once, and then the whole UI
     * closes instead of returning a page.
     */
    public void refreshView() {
        if (processor != null) {
            panelCallback.close();
        } else {
            panelCallback.popPage();
        }
    }
}
