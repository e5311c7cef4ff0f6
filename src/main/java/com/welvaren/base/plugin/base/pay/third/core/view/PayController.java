/*
 * Opens the payment flow and handles the back key for it, drawing all screen changes from a shared
 * PayViewManager. startPay pushes a PayMainView as the root page, hands it the trade info, logs
 * which channel was selected by default, and registers a callback that refreshes the page's
 * channel list. onBackPressed then unwinds the UI one layer at a time. The tradeIncomplete flag is
 * set in startPay and read in onBackPressed, so startPay must run first for the back-key behaviour
 * to reflect the trade.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.params.ParamsCallback;
import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.listener.PayMainView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

import java.util.List;

class PayController {

    /**
     * Shared with the pages and dialogs this controller opens, so their stack, loading state and
     * popup are the ones back-key handling inspects.
     */
    protected PayViewManager view;

    protected PayPanel page;

    /**
     * Set once in startPay when CurrencyUtil.isPlatMoney accepts the trade, and never cleared.
     * While true, backing out of the root page closes the flow at once without the confirmation
     * dialog.
     */
    private boolean tradeIncomplete = false;

    public PayController(ProxyLifecycle proxy, PayViewManager viewManager) {
        this.view = viewManager;
        this.page = proxy;
    }

    /**
     * 拉起支付
     * @param context
     * @param info
     */
    public void startPay(final Context context, final WelvarenTradeInfo info) {

        // The flag is only ever raised here, so a trade that fails this check keeps whatever value
        // an earlier call left.
        if(CurrencyUtil.isPlatMoney(info)) {
            tradeIncomplete = true;
        }

        // The main view is pushed before setTradeInfo, so it is already attached and wired to the
        // manager when it receives the trade.
        final PayMainView mainView = new PayMainView(context);
        view.pushPage(mainView);

        mainView.setTradeInfo(info);

        //上报
        String currencyCode = PayDataManager.getInstance().getCurrencyCode();
        // Nothing is logged without a currency code. The child channel is added as a second key
        // only when it is non-empty; both branches send the same DCS event.
        if(!Ut.isStringEmpty(currencyCode)){
            String childChannel = PayDataManager.getInstance().getChannelName();
            if(!Ut.isStringEmpty(childChannel)){
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_default_qd_select",
                        ReportManager.getEventValue(
                                ReportManager.getKV("channel", currencyCode),
                                ReportManager.getKV("childChannel", childChannel)
                        ));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_default_qd_select", CzDataInfo.createCopy());
            }else{
                ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_default_qd_select",
                        ReportManager.getEventValue(
                                ReportManager.getKV("channel", currencyCode)
                        ));
                ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_default_qd_select", CzDataInfo.createCopy());
            }
        }

        mainView.setPromotion(new ParamsCallback() {
            @Override
            public void onParams(SsjjHaiWaiParams params) {
                // The instanceof check also skips a null or missing value, so only an actual List
                // replaces the channels shown on the main view.
                if(params.getObj("updateChannelList") instanceof List){
                    List channelList = (List) params.getObj("updateChannelList");
                    mainView.setPayChannels(channelList);
                }
            }
        });
    }

    /**
     * 返回键
     * @param activity
     * @return
     */
    public boolean onBackPressed(Activity activity) {

        // Checks go from the innermost layer outwards: a loading overlay, then a popup, then a
        // pushed page, and only then leaving the flow. Each step consumes the key, so one press
        // undoes one layer.
        if (view.isLoading()) {
            // getCurrentPage is the page showing the loading overlay, which may differ from the
            // top of the stack. setUp is called on it before the overlay is hidden.
            if (view.getCurrentPage() != null)
                view.getCurrentPage().setUp();
            view.hideLoading();
            return true;
        }

        if (view.isPopupShowing()) {
            view.dismissPopup();
            return true;
        }

        if(view.hasBackStack()) {
            view.popPage();
        } else {
            // At the root page with no back stack left, a flagged trade exits straight away. Any
            // other trade gets a confirmation dialog first.
            if(tradeIncomplete) {
                view.close();
                return true;
            }

            CommonDialog commonDialog = new CommonDialog.Builder()
                    //title
                    .setTitle(BaseLanguageUtils.getValue("\u6eab\u99a8\u63d0\u793a"))
                    //content
                    .setContent(BaseLanguageUtils.getValue("\u672c\u6b21\u652f\u4ed8\u672a\u5b8c\u6210\uff0c\u78ba\u8a8d\u9000\u51fa\u672c\u6b21\u652f\u4ed8\uff1f"))
                    //left text
                    .setLeftText(BaseLanguageUtils.getValue("\u7e7c\u7e8c\u652f\u4ed8"))
                    //right text
                    .setRightText(BaseLanguageUtils.getValue("\u78ba\u8a8d"))
                    //left click
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click parameter named view shadows the field, so the outer
                            // instance is named explicitly. The dialog was shown as TYPE_CENTER,
                            // so dismissing that type closes it and keeps the flow open.
                            PayController.this.view.dismissDialog(DisplayType.TYPE_CENTER);
                        }
                    })
                    //right click
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming tears down every page, dialog and popup through the
                            // manager.
                            PayController.this.view.close();
                        }
                    })
                    .build(activity);

            view.showDialog(commonDialog, DisplayType.TYPE_CENTER);
        }

        // Every path returns true, so the activity's default back handling never runs while this
        // controller is in use.
        return true;
    }

}
