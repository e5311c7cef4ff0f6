/*
 * Static entry points that route a payment for a chosen product to the matching flow inside a
 * PayView page stack, plus helpers that open the coupon list and user-center pages. startPayFlow
 * picks the effective product, reports the confirm click, reads the selected coupon code from the
 * shared PayDataManager coupon bundle and hands off to dispatchPayByMode, which branches on the
 * product's PayType. Normal and JS-SDK payments go to a channel object chosen by the product's
 * PayChannel. Point-card payments, and platform-coin payments the balance cannot cover, push a
 * confirmation page sized by adjustPanelHeight. The class keeps no fields, so coupon and balance
 * data always come from PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.callback.DoneCallback;
import com.welvaren.base.plugin.base.pay.third.core.callback.OrderCallback;
import com.welvaren.base.plugin.base.pay.third.core.callback.ResultCallback;
import com.welvaren.base.plugin.base.pay.third.core.channel.AdyenPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.AirwallexGooglePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.AirwallexPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.AlipayPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.AlipayScanHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.BreezeGooglePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.BreezePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.CodapayPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.Easy2PayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.EbanxPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.FuntapPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.RazerPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardBillingPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.MycardKoudianPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.NaverPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PagsmilePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PaypalPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PayermaxChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.PlatformCoinChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.TravelletChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.UpayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.WelcomePayChannel;
import com.welvaren.base.plugin.base.pay.third.core.channel.XsollaPayChannel;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.result.ResultPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api.CodeFilteredChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;
import com.welvaren.base.plugin.base.pay.third.core.price.PriceDataLoader;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.confirm.ConfirmPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.confirm2.ConfirmDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.CouponPanel;
import com.welvaren.base.plugin.base.pay.third.core.view.listener.ChannelItemListener;
import com.welvaren.base.plugin.base.pay.third.core.view.platformcoin.PlatformCoinLayout;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

/**
 * 存放支付流程相关操作
 */
public class PayFlowHelper {

    /**
     * Same as startPayFlow with no DoneCallback, so a channel started from here receives null
     * through setListener.
     */
    public static void startPay(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product1, String str, String str2, PayView payView, AbstractPayView abstractPayView) {
        startPayFlow(context, welvarenTradeInfo, product1, str, str2, payView, abstractPayView, null);
    }

    /**
     * Only an Activity context proceeds; any other context logs an error and returns before any
     * reporting or payment. str still reaches dispatchPayByMode unchanged, where only the
     * platform-coin path reads it.
     */
    public static void startPayFlow(Context context, final WelvarenTradeInfo welvarenTradeInfo, Product product1, String str, String str2, final PayView payView, AbstractPayView abstractPayView, final DoneCallback doneCallback) {
        if (!(context instanceof Activity)) {
            Ut.logBaseE("PayFlowHelper", "context must be Activity");
            return;
        }

        // A product without a pay mode falls back to its linked product
        Product resolvedProduct = product1;
        // Only a NONE pay type with a non-null next product switches. A NONE product without a
        // next one stays as is and later ends in dispatchPayByMode's final else branch.
        if (product1.getPayType() == PayType.NONE && product1.getNext() != null) {
            resolvedProduct = product1.getNext();
        }

        // The click is reported to two sinks under the same event name: the first gets the
        // resolved product's name under the key channel, the second a CzDataInfo copy.
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_confirmbtn_click", ReportManager.getKV("channel", resolvedProduct.getName()));
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_confirmbtn_click", CzDataInfo.createCopy());

        // The coupon code stays empty unless the shared bundle exists and has a selection, so
        // payments go ahead without a coupon by default.
        CouponBundle bundle = PayDataManager.getInstance().getCoupon();
        String couponCode = "";
        if (bundle != null && bundle.getSelected() != null) {
            couponCode = bundle.getSelected().getCouponCode();
        }

        // Example: with str "A" and str2 "", Ut.isStringEmpty(str2) holding makes the channel code
        // "A"; with str2 "B" the code is "B".
        String channelCode = Ut.isStringEmpty(str2) ? str : str2;
        dispatchPayByMode(context, welvarenTradeInfo, resolvedProduct, couponCode, str, channelCode, payView, abstractPayView, doneCallback);
    }

    /**
     * Branches on the product's PayType. Being public, it can be called without startPayFlow's
     * Activity check and click reporting. couponCode reaches only the NORMAL and JS_SDK paths, str
     * only the platform-coin path, and channelCode every path.
     */
    public static void dispatchPayByMode(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product, String couponCode, String str, String channelCode,
                                         PayView payView, AbstractPayView abstractPayView, DoneCallback doneCallback) {
        if (product.getPayType() == PayType.NORMAL) {
            payByChannel(context, welvarenTradeInfo, product, couponCode, channelCode, payView, abstractPayView, doneCallback);
        } else if (product.getPayType() == PayType.POINT_CARD) {
            showPointCardView(context, welvarenTradeInfo, product, channelCode, payView);
        } else if (product.getPayType() == PayType.POINT_CARD2) {
            showPointCard2View(context, welvarenTradeInfo, product, channelCode, payView);
        } else if (product.getPayType() == PayType.PLATFORM_COIN) {
            payPlatformCoin(context, welvarenTradeInfo, product, str, channelCode, payView, abstractPayView);
        } else if (product.getPayType() == PayType.JS_SDK) {
            payByJsSdk(context, welvarenTradeInfo, product, couponCode, channelCode, payView, abstractPayView, doneCallback);
        } else {
            // Any other pay type, including NONE, ends here with the message looked up through
            // BaseLanguageUtils and starts no payment.
            Ut.toastMsg(context, BaseLanguageUtils.getValue("本儲值方式異常，請更換其他儲值方式後重試。"));
        }
    }

    /**
     * Does nothing for a non-Activity context or when the shared coupon bundle is null or empty;
     * otherwise it pushes a CouponPanel and reports that the list was shown. The runnable runs
     * after a coupon is chosen but before the discount request. resultCallback receives the same
     * outcome that the channel item was updated with.
     */
    public static void showCouponList(final Context context, final WelvarenTradeInfo welvarenTradeInfo, final PayView payView, final ChannelItemListener channelItemListener, final Runnable runnable, final ResultCallback resultCallback) {
        if (!(context instanceof Activity)) {
            return;
        }

        final CouponBundle bundle = PayDataManager.getInstance().getCoupon();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        final CouponPanel couponPanel = new CouponPanel(context, bundle);
        couponPanel.setCallback(payView);
        // Runs when a coupon choice is confirmed on the panel: it pops the top page, then reloads
        // the price for the chosen coupon.
        couponPanel.setOrderCallback(new OrderCallback() {
            @Override
            public void onOrder(CouponBundle couponBundle) {
                if (couponPanel == null) {
                    return;
                }

                payView.popPage();

                // The code is read before refreshSelection runs, so the price request uses the
                // entry that was picked, even when that entry is the no-coupon one.
                String selectedCode = couponBundle.getSelected().getCouponCode();
                if (couponBundle.getSelected().isNoCoupon()) {
                    Ut.logBaseI("PayFlowHelper", "不使用优惠券");
                    couponBundle.refreshSelection();
                }

                if (runnable != null) {
                    runnable.run();
                }

                // Each of the three outcomes hides the loading indicator if it is shown and
                // updates the channel item when a listener exists. It also forwards the outcome to
                // resultCallback and ends by handing the bundle back to the panel through
                // updateCouponData.
                PriceDataLoader.loadPriceWithCoupon(welvarenTradeInfo.sku, selectedCode, new ResultCallback() {
                    @Override
                    public void onSuccess(DiscountInfo discountInfo) {
                        if (payView.isLoading()) {
                            payView.hideLoading();
                        }
                        if (channelItemListener != null) {
                            // Title, coupon name, and the original and discounted local prices all
                            // come from the returned DiscountInfo.
                            channelItemListener.setTitle(discountInfo.getGrowthValue());
                            channelItemListener.setHint(couponBundle.getSelected().getCouponName(), "");
                            channelItemListener.setPrice(discountInfo.getLocalOriginalPrice(), discountInfo.getLocalCouponPrice());
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess(discountInfo);
                        }
                        // Reporting branches on the current selection: a no-coupon entry logs the
                        // not-use event, while a real coupon logs the select event with the code
                        // that was requested.
                        if (couponBundle.getSelected().isNoCoupon()) {
                            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_not_use_yhq_select", "");
                            ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_not_use_yhq_select", CzDataInfo.createCopy());
                        } else {
                            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_yhq_select", ReportManager.getKV("couponCode", selectedCode));
                            ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_yhq_select", CzDataInfo.createCopy());
                        }
                        couponPanel.updateCouponData(couponBundle);
                    }

                    @Override
                    public void onError(String error) {
                        Ut.logBaseE("PayFlowHelper", "加载折扣信息失败" + error);
                        if (payView.isLoading()) {
                            payView.hideLoading();
                        }
                        // The selection is reset before the hint is built, so the hint shows
                        // whatever is selected afterwards; a null selection gives an empty hint.
                        couponBundle.refreshSelection();
                        if (channelItemListener != null) {
                            channelItemListener.setHint(couponBundle.getSelected() == null ? "" : couponBundle.getSelected().getCouponName(), "");
                        }
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                        }
                        couponPanel.updateCouponData(couponBundle);
                    }

                    @Override
                    public void onFailure(DiscountInfo discountInfo) {
                        Ut.logBaseI("PayFlowHelper", "不支持优惠券");
                        if (payView.isLoading()) {
                            payView.hideLoading();
                        }
                        // Here the selection is reset only when a channel item listener exists.
                        // The hint's second part carries a localized text in place of a coupon
                        // name.
                        if (channelItemListener != null) {
                            channelItemListener.setTitle(discountInfo.getGrowthValue());
                            couponBundle.refreshSelection();
                            channelItemListener.setHint("", BaseLanguageUtils.getValue("此商品不支持"));
                        }
                        if (resultCallback != null) {
                            resultCallback.onFailure(discountInfo);
                        }
                        // The not-use event is reported on this path whether or not a listener
                        // exists, because the coupon was not applied.
                        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_not_use_yhq_select", "");
                        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_not_use_yhq_select", CzDataInfo.createCopy());
                        couponPanel.updateCouponData(couponBundle);
                    }
                });
            }
        });
        // The panel is pushed only after both callbacks are set, so they are in place before it is
        // shown.
        payView.pushPage(couponPanel);
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_yhq_list_show", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_yhq_list_show", CzDataInfo.createCopy());
    }

    /**
     * Opens the user-center web page in the pay view stack. The common request parameters, plus
     * visit=sdk, are appended to the URL taken from ApiEndpoints.
     */
    public static void showUserCenter(Context context, PayView payView, final Runnable runnable) {
        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_v_center_show", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_v_center_show", CzDataInfo.createCopy());

        PayWebView payWebView = new PayWebView(context);
        String userCenterUrl = ApiEndpoints.sWebPUserCenterUrl;
        RequestParams2 build = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
        build.getParams().put("visit", "sdk");
        payWebView.loadTitledUrl(context, build.appendToUrl(userCenterUrl), "");
        payWebView.setState(1);
        // Only callback code 101 from the web page runs the runnable. Other codes are ignored, and
        // a null runnable makes 101 a no-op too.
        payWebView.setHaiWaiListener(new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String str, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (i == 101 && runnable != null) {
                    runnable.run();
                }
            }
        });
        payView.pushPage(payWebView);
    }

    /**
     * str is the coupon code and str2 the channel code; the channel's startPay receives them in
     * the other order, channel code first and coupon last. An unlisted PayChannel returns before
     * any channel is built, so done is not called for it.
     */
    private static void payByChannel(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product, String str, String str2,
                                     PayView payView, AbstractPayView abstractPayView, DoneCallback done) {
        CodeFilteredChannel aloha;

        // The concrete channel is chosen by getPayChannel, not getPayType; getPayType only picked this
        // NORMAL path.
        switch (product.getPayChannel()) {
            case GMOL:
                aloha = new RazerPayChannel();
                break;
            case PAGSMILE:
                aloha = new PagsmilePayChannel();
                break;
            case CODAPAY:
                aloha = new CodapayPayHandler();
                break;
            case PAYPAL:
                aloha = new PaypalPayChannel();
                break;
            case EASY2PAY:
                aloha = new Easy2PayHandler();
                break;
            case UPAY:
                aloha = new UpayChannel();
                break;
            case TRAVELLET:
                aloha = new TravelletChannel();
                break;
            case MYCARD_BILLING:
                aloha = new MycardBillingPayChannel();
                break;
            case MYCARD_KOUDIAN:
                aloha = new MycardKoudianPayChannel();
                break;
            case XSOLLA:
                aloha = new XsollaPayChannel();
                break;
            case NAVERPAY:
                aloha = new NaverPayChannel();
                break;
            case WELCOMEPAY:
                aloha = new WelcomePayChannel();
                break;
            case AIRWALLEX:
                aloha = new AirwallexPayHandler();
                break;
            case PAYERMAX:
                aloha = new PayermaxChannel();
                break;
            case ALIPAY:
                aloha = new AlipayPayHandler();
                break;
            case ADYENPAY:
                aloha = new AdyenPayHandler();
                break;
            case EBANX:
                aloha = new EbanxPayHandler();
                break;
            case FUNTAP:
                aloha = new FuntapPayHandler();
                break;
            case BREEZE:
                aloha = new BreezePayHandler();
                break;
            case AIRWALLEX_GOOGLEPAY:
                aloha = new AirwallexGooglePayHandler();
                break;
            case BREEZE_GOOGLEPAY:
                aloha = new BreezeGooglePayHandler();
                break;
            default:
                return;
        }

        // The listener is set before startPay so the channel already holds the DoneCallback, which
        // may be null when coming from startPay, when its flow begins.
        aloha.setListener(done);
        aloha.startPay(context, abstractPayView, payView, welvarenTradeInfo, str2, product, str);
    }

    /**
     * Only the channel code goes to ConfirmPayView, not the coupon; the page is sized before it is
     * pushed.
     */
    private static void showPointCardView(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product, String channelCode, PayView payView) {
        ConfirmPayView confirmPayView = new ConfirmPayView(context, welvarenTradeInfo, product, channelCode);
        adjustPanelHeight(context, confirmPayView);
        payView.pushPage(confirmPayView);
    }

    /**
     * Same steps as showPointCardView, but for the POINT_CARD2 type, which uses a ConfirmDialog
     * page.
     */
    private static void showPointCard2View(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product, String channelCode, PayView payView) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, welvarenTradeInfo, product, channelCode);
        adjustPanelHeight(context, confirmDialog);
        payView.pushPage(confirmDialog);
    }

    /**
     * orderId is the str passed through dispatchPayByMode and code is the channel code. Here
     * panelController is the PayView stack and payView the AbstractPayView, the reverse of the
     * parameter names elsewhere in this class.
     */
    private static void payPlatformCoin(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product, String orderId, String code,
                                        PayView panelController, AbstractPayView payView) {
        // Pay directly when the balance covers the price scaled by 100, otherwise show the platform coin layout
        double balance = PayDataManager.getInstance().getAmount();
        // welvarenTradeInfo.money must parse as a double: parseDouble throws NumberFormatException
        // for other text and NullPointerException for null.
        double price = Double.parseDouble(welvarenTradeInfo.money);
        // Example: money "6.00" gives 600.0. A balance of 600 pays at once with an empty coupon
        // code, while 599 pushes a PlatformCoinLayout that carries orderId.
        if (balance >= price * 100.0d) {
            new PlatformCoinChannel().startPay(context, payView, panelController, welvarenTradeInfo, code, product, "");
        } else {
            PlatformCoinLayout platformCoinLayout = new PlatformCoinLayout(context, welvarenTradeInfo, product, orderId);
            adjustPanelHeight(context, platformCoinLayout);
            panelController.pushPage(platformCoinLayout);
        }
    }

    /**
     * Only the ALIPAY channel has a JS-SDK flow, run by AlipayScanHandler with the same listener
     * setup and argument order as payByChannel. Any other channel returns without starting
     * anything or calling done.
     */
    private static void payByJsSdk(Context context, WelvarenTradeInfo welvarenTradeInfo, Product product,
                                   String couponCode, String channelCode, PayView panelController, AbstractPayView payView, DoneCallback done) {
        switch (product.getPayChannel()) {
            case ALIPAY: {
                ResultPayFlow handler = new AlipayScanHandler();
                handler.setListener(done);
                handler.startPay(context, payView, panelController, welvarenTradeInfo, channelCode, product, couponCode);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Sets the page's root view height to three quarters of the screen height in portrait. In
     * landscape, or for a non-Activity context, the layout is left as it is.
     */
    private static void adjustPanelHeight(Context context, AbstractPayView payView) {
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: a 1920-pixel-high display gives (int)(1920 * 0.75) = 1440. The cast drops
            // fractions, so 1001 pixels gives 750.
            int height = (int) (displayMetrics.heightPixels * 0.75f);
            ViewGroup.LayoutParams layoutParams = payView.getRootView().getLayoutParams();
            // A root view without layout params gets new ones with width -1, which is
            // ViewGroup.LayoutParams.MATCH_PARENT. Existing params keep their width and only their
            // height changes.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(-1, height);
            } else {
                layoutParams.height = height;
            }
            // Setting the params back on the view is what makes the changed height take effect
            // when the view is laid out.
            payView.getRootView().setLayoutParams(layoutParams);
        }
    }
}
