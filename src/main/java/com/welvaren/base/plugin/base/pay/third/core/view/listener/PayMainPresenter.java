/*
 * Runs one payment panel: it keeps the trade, the channel list, the chosen channels and four price
 * strings, and moves them between the data manager, the price loader and the panel. setTradeInfo
 * clears prices and area, then reload calls refreshOrder, whose coupon callbacks reset the panel.
 * submitPayment prices the SKU with or without a coupon, or converts currency when the area
 * changed. Each priced result can go through reportPayResult, which fills CzDataInfo, shows the
 * price and asks for a gold rate. Channel taps lead to selectChannel or the child dialog, then
 * notifyChannelsChanged and refreshChannelState, which uses needRefresh to restore a channel by
 * payId.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.PayFlowHelper;
import com.welvaren.base.plugin.base.pay.third.core.callback.DoneCallback;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.callback.ResultCallback;
import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.params.ParamsCallback;
import com.welvaren.base.plugin.base.pay.third.core.price.PriceDataLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.model.Region;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.childchannel.ChildChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

import java.util.List;

/**
 * The panel and panelCallback fields used throughout are not declared here, so they come from
 * AbstractPayHandler.
 */
public class PayMainPresenter extends AbstractPayHandler<ChannelItemListener> {
    /**
     * Set only by setTradeInfo; submitPayment reads tradeInfo.sku directly, so setTradeInfo must
     * run before any payment request.
     */
    private WelvarenTradeInfo tradeInfo;
    /**
     * The same object as the channel listener, cast in the constructor and handed to
     * PayFlowHelper.startPayFlow.
     */
    private AbstractPayView view;
    /**
     * Channel last tapped or restored; it picks the coupon code in submitPayment and gives
     * refreshChannelState the payId to reselect.
     */
    private Product selectedChannel;
    /**
     * Channel that openPayWebView pays with; null makes openPayWebView return at once and leaves
     * the panel unselected.
     */
    private Product defaultChannel;
    /**
     * Area-currency prices, passed to startPayFlow and panel.setPrice; empty strings until a
     * pricing callback stores them.
     */
    private String localOriginalPrice;
    private String localCouponPrice;
    /**
     * Assigned only in reloadChannels and only when updateListener is set; refreshChannelState
     * iterates it, so it must be loaded first.
     */
    private List<Product> channelList;
    private ParamsCallback updateListener;
    /**
     * Prices reported against PayDataManager's default currency, while the local pair is reported
     * against the current area's currency code.
     */
    private String originalPrice;
    private String couponPrice;
    //是否按上次选中的渠道重新选中
    volatile boolean needRefresh = false;
    /**
     * Display name of the area at the last submitPayment; empty after setTradeInfo means nothing
     * has been priced for this trade yet.
     */
    private String lastAreaCode;

    public PayMainPresenter(ChannelItemListener channelListener, PayView payView) {
        super(channelListener, payView);
        // Throws ClassCastException if the listener passed in is not an AbstractPayView.
        view = (AbstractPayView) channelListener;
    }

    /**
     * 设置交易信息
     */
    public void setTradeInfo(WelvarenTradeInfo tradeInfo) {
        // Emptying the area makes the next submitPayment take the coupon-pricing branch and lets
        // refreshOrder's onSelected run its first-load coupon check.
        lastAreaCode = "";
        clearDiscount();
        this.tradeInfo = tradeInfo;
        // reload fetches coupons and resets the panel for the new trade.
        reload();
    }

    /**
     * 刷新渠道数据回调接口
     */
    public void setUpdateListener(ParamsCallback updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 请求交易价格
     */
    public void submitPayment(final Context context, final String money) {
        // Leaves any page pushed on the panel, such as a child-channel dialog, before pricing.
        panelCallback.popPage();
        // Coupon pricing runs on the first call or when the area is unchanged; for example last
        // "A" and current "A" takes it, last "A" and current "B" goes to the currency exchange
        // branch.
        if (Ut.isStringEmpty(lastAreaCode) || lastAreaCode.equals(PayDataManager.getInstance().getCurrentArea().getDisplayName())) {
            //区域没有改变
            String key = tradeInfo.sku;
            CouponBundle coupon = PayDataManager.getInstance().getCoupon();
            String couponCode = "";
            // A coupon code is sent only when no channel is chosen or the chosen channel is
            // limited; a non-limited channel is priced with the empty code.
            if ( selectedChannel == null || selectedChannel.isLimited()) {
                if (coupon != null && coupon.getSelected() != null) {
                    couponCode = coupon.getSelected().getCouponCode();
                    ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_default_yhq_use", ReportManager.getKV("couponCode", couponCode));
                    ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_default_yhq_use", CzDataInfo.createCopy());
                }
            }
            // Cleared before the request, so until a callback arrives originalPrice, couponPrice,
            // localOriginalPrice and localCouponPrice are all empty strings.
            clearDiscount();
            //请求交易价格
            PriceDataLoader.loadPriceWithCoupon(key, couponCode, new ResultCallback() {
                @Override
                public void onSuccess(DiscountInfo discountInfo) {
                    // The spinner is hidden here and in onFailure, but not in onError, which
                    // leaves it to loadDiscountInfo.
                    if (panelCallback.isLoading()) {
                        panelCallback.hideLoading();
                    }
                    panel.setTitle(discountInfo.getGrowthValue());
                    // Reads the coupon bundle captured before the request, not a fresh one from
                    // PayDataManager.
                    if (coupon != null && coupon.getSelected() != null) {
                        panel.setHint(coupon.getSelected().getCouponName(), "");
                    } else {
                        panel.setHint("", BaseLanguageUtils.getValue("暫無可用"));
                    }
                    originalPrice = discountInfo.getOriginalPrice();
                    couponPrice = discountInfo.getCouponPrice();
                    localOriginalPrice = discountInfo.getLocalOriginalPrice();
                    localCouponPrice = discountInfo.getLocalCouponPrice();
                    // Sends the four values to reporting, the panel price and the gold-rate
                    // request.
                    reportPayResult(originalPrice,couponPrice,localOriginalPrice,localCouponPrice);
                }

                @Override
                public void onError(String msg) {
                    Ut.logBaseE("PayMainPresenter", "加载折扣信息失败" + msg);
                    // With no bundle or no available coupons the hint says none; otherwise the
                    // selection is recomputed and its name, or an empty name, is shown.
                    if (coupon == null || coupon.getAvailableCoupons().isEmpty()) {
                        panel.setHint("", BaseLanguageUtils.getValue("暫無可用"));
                    } else {
                        coupon.refreshSelection();
                        panel.setHint(coupon.getSelected() == null ? "" : coupon.getSelected().getCouponName(), "");
                    }
                    //不使用优惠券请求
                    loadDiscountInfo(context, money, "");
                }

                @Override
                public void onFailure(DiscountInfo discountInfo) {
                    // Same storing and reporting as onSuccess; only the hint differs, marking the
                    // product as not taking coupons.
                    if (panelCallback.isLoading()) {
                        panelCallback.hideLoading();
                    }
                    //不支持优惠券
                    Ut.logBaseI("PayMainPresenter", "不支持优惠券");
                    panel.setTitle(discountInfo.getGrowthValue());
                    panel.setHint("", BaseLanguageUtils.getValue("此商品不支持"));
                    originalPrice = discountInfo.getOriginalPrice();
                    couponPrice = discountInfo.getCouponPrice();
                    localOriginalPrice = discountInfo.getLocalOriginalPrice();
                    localCouponPrice = discountInfo.getLocalCouponPrice();
                    reportPayResult(originalPrice,couponPrice,localOriginalPrice,localCouponPrice);
                }
            });
        } else {
            //区域有了改变
            if (!Ut.isStringEmpty(originalPrice)) {
                // After an area change, a stored originalPrice is reused with couponPrice as the
                // second argument; without one, money is priced with no coupon.
                loadDiscountInfo(context, originalPrice, couponPrice);
            } else {
                // Priced with the amount the caller gave and no coupon.
                loadDiscountInfo(context, money, "");
            }
        }
        // Recorded after both branches, so submitting in area A, switching to B and submitting
        // again takes the exchange branch once and then records B.
        lastAreaCode = PayDataManager.getInstance().getCurrentArea().getDisplayName();
    }

    /**
     * 请求折扣信息
     */
    public void loadDiscountInfo(final Context context, final String price, String couponPrice) {
        // The four values reported below come only from this callback; the fields originalPrice and
        // couponPrice are left untouched here.
        PriceDataLoader.exchangeCurrency(price, couponPrice, new PriceDataLoader.ExchangeCallback() {
            @Override
            public void onResult(String price, String money, String goodsId, String payToken) {
                // The panel spinner is hidden only on a result; onError leaves it showing.
                if (panelCallback.isLoading()) {
                    panelCallback.hideLoading();
                }
                // The third and fourth callback arguments, named goodsId and payToken, are stored
                // as local original and local coupon price, while price and money go to reporting
                // as the original and coupon price.
                localOriginalPrice = goodsId;
                localCouponPrice = payToken;
                reportPayResult(price,money,localOriginalPrice,localCouponPrice);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure only a retry action is installed, and the spinner is left as it is.
                // Retrying reruns submitPayment with the same price, which compares against the
                // lastAreaCode already updated.
                panelCallback.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the area-changed branch the price retried here is the stored
                        // originalPrice, not the caller's money.
                        submitPayment(context, price);
                    }
                });
            }
        });
    }

    /**
     * 支付区域选择回调
     */
    public void selectArea(Context context, int position) {
        List<Region> regionList = PayDataManager.getInstance().getAreas();
        // The bounds check guards only the logging; the manager's selectArea is called for any
        // position.
        if (regionList != null && position >= 0 && position < regionList.size()) {
            // Reads the area list from PayDataManager again rather than using regionList.
            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_area_select", ReportManager.getKV("area", PayDataManager.getInstance().getAreas().get(position).getDisplayName()));
            ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_area_select", CzDataInfo.createCopy());
        }
        //重新加载渠道列表
        PayDataManager.getInstance().selectArea(context, position);
        // Clears the panel so it shows the channels of the newly selected area.
        panel.reset();
    }

    /**
     * 渠道点击
     */
    public void onChannelClicked(Context context, List<Product> channels, int position, int id, boolean isSelected) {
        // A null list or a position past the end ignores the tap.
        if (channels == null || position >= channels.size()) {
            return;
        }
        Product currentProduct = channels.get(position);
        // Tapping an unselected item never selects it; at most it asks to drop the coupon, and the
        // method always returns afterwards.
        if (!isSelected) {
            CouponBundle couponBundle = PayDataManager.getInstance().getCoupon();
            if (couponBundle != null) {
                CouponInfo couponInfo = couponBundle.getSelected();
                // The dialog appears only when a selected coupon exists and its isUnused() is
                // false.
                if (couponInfo != null && !couponInfo.isUnused()) {
                    // Limited channels get no dialog, so tapping them here does nothing.
                    if (!currentProduct.isLimited()) {
                        //非限定渠道提示用户确认不使用优惠券
                        CommonDialog dialog = new CommonDialog.Builder()
                                .setTitle(BaseLanguageUtils.getValue("溫馨提示"))
                                .setMessage(BaseLanguageUtils.getValue("確定不使用優惠券，繼續下單嗎？"))
                                .setCancelText(BaseLanguageUtils.getValue("否"))
                                .setConfirmText(BaseLanguageUtils.getValue("確認"))
                                .setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        panelCallback.dismissDialog(DisplayType.TYPE_CENTER);
                                    }
                                })
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_not_use_yhq_click", ReportManager.getKV("channel", currentProduct.getName()));
                                        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_not_use_yhq_click", CzDataInfo.createCopy());
                                        // Confirming drops the coupons before reloading, and
                                        // needRefresh makes refreshChannelState reselect this
                                        // channel by payId once the new list arrives.
                                        couponBundle.refreshSelection();
                                        panelCallback.dismissDialog(DisplayType.TYPE_CENTER);
                                        // selectedChannel changes only on confirm; cancelling just
                                        // closes the dialog.
                                        selectedChannel = currentProduct;
                                        for (Product product : channels) {
                                            product.setFeatured(false);
                                        }
                                        currentProduct.setFeatured(true);
                                        needRefresh = true;
                                        // Passing true makes refreshOrder's onSelected call
                                        // refreshSelection again on the fetched bundle.
                                        refreshOrder(true);
                                    }
                                }).build(context);
                        panelCallback.showDialog(dialog, DisplayType.TYPE_CENTER);
                    }
                }
            }
            return;
        }
        // Recorded before branching on the click id, so every path below sees the tapped product
        // as selectedChannel.
        selectedChannel = currentProduct;
        // 10001 and 10004 are click ids from the channel item view; 10004 toggles the item's
        // pswFreePay flag and stores it through setPswFreePay keyed by payId.
        if (id == 10001) {
            // A PayType.NONE product is opened as its child list; other types are selected
            // directly.
            if (currentProduct.getPayType() == PayType.NONE) {
                showChildChannels(context, currentProduct);
            } else {
                selectChannel(context, channels, currentProduct);
            }
        } else if (id == 10004) {
            boolean hidden = !currentProduct.isPswFreePay();
            currentProduct.setPswFreePay(hidden);
            PayDataManager.getInstance().setPswFreePay(currentProduct.getPayId(), hidden);
            // The toggle changes no selection, but the list is still pushed and selection state
            // recomputed.
            notifyChannelsChanged();
        } else {
            // For other ids a PayType.NONE product opens its child list only when no child has
            // been set with setNext yet.
            if (currentProduct.getPayType() == PayType.NONE) {
                if (currentProduct.getNext() == null) {
                    showChildChannels(context, currentProduct);
                } else {
                    selectChannel(context, channels, currentProduct);
                }
            } else {
                selectChannel(context, channels, currentProduct);
            }
        }
    }

    /**
     * 打开支付网页
     */
    public void openPayWebView(Context context) {
        // Nothing is paid until refreshChannelState or selectChannel has set a default channel.
        if (defaultChannel == null) {
            return;
        }
        // The local prices may still be empty strings if no pricing callback has arrived since
        // clearDiscount.
        PayFlowHelper.startPayFlow(context, tradeInfo, defaultChannel, localOriginalPrice, localCouponPrice, panelCallback, view, new DoneCallback() {
            @Override
            public void onDone() {
                Ut.logBaseI("PayMainPresenter", "PayWebView showBack");
                // Flagging the refresh first makes refreshChannelState restore the paid channel
                // after the reload.
                needRefresh = true;
                refreshOrder(false);
            }
        });
    }

    /**
     * 刷新渠道选中状态
     */
    public void refreshChannelState() {
        // Without a pending refresh, or with nothing to restore, the first sellable featured
        // channel wins; needRefresh is left as it is here.
        if(!needRefresh || selectedChannel == null) {
            selectedChannel = null;
            defaultChannel = null;
            for (Product product : channelList) {
                if (product.isSellable() && product.isFeatured()) {
                    // When CurrencyUtil.isPlatMoney(tradeInfo) is true the product with id 10801
                    // is skipped; for featured sellable products [id 10801, id 5] the one with id
                    // 5 is chosen.
                    if (!CurrencyUtil.isPlatMoney(tradeInfo) || product.getId() != 10801) {
                        selectedChannel = product;
                        defaultChannel = product;
                        break;
                    }
                }
            }
        } else {
            boolean available = false;
            // Every flag is cleared, and the first sellable channel whose payId matches is
            // re-featured.
            for (Product product : channelList) {
                product.setFeatured(false);
                // The available check stops after the first match while the loop still clears the
                // flag on every later product.
                if (!available && product.isSellable() && product.getPayId().equals(selectedChannel.getPayId())) {
                    available = true;
                    product.setFeatured(true);
                    selectedChannel = product;
                    defaultChannel = product;
                }
            }
            if (!available) {
                selectedChannel = null;
                defaultChannel = null;
            }
            needRefresh = false;
        }
        // The panel shows selected only when a sellable default channel survived.
        if (defaultChannel != null && defaultChannel.isSellable()) {
            panel.setSelected(true);
        } else {
            panel.setSelected(false);
        }
    }

    /**
     * 通知渠道列表变化
     */
    public void notifyChannelsChanged() {
        // The listener receives the channelList object itself under "updateChannelList";
        // refreshChannelState runs even with no listener.
        if (updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateChannelList", channelList);
            updateListener.onParams(params);
        }
        refreshChannelState();
    }

    /**
     * 刷新列表
     */
    public void reloadChannels(boolean isFilter, String filterValue) {
        if (updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            // Without a listener the old channelList is kept and the filter is not applied.
            channelList = PayDataManager.getInstance().getFilteredChannels(isFilter, filterValue);
            params.addObj("updateChannelList", channelList);
            updateListener.onParams(params);
        }
    }

    /**
     * 退出支付提示
     */
    public void confirmExit(Context context) {
        // With the isPlatMoney check true the panel closes without asking.
        if (CurrencyUtil.isPlatMoney(tradeInfo)) {
            panelCallback.close();
            return;
        }
        //是否在加载状态
        if (panelCallback.isLoading()) {
            hideLoading();
        } else {
            // The cancel button carries the confirm-exit text and closes the panel, while the
            // confirm button continues the payment by dismissing the dialog.
            CommonDialog dialog = new CommonDialog.Builder()
                    .setTitle(BaseLanguageUtils.getValue("溫馨提示"))
                    .setMessage(BaseLanguageUtils.getValue("本次支付未完成，確認退出本次支付？"))
                    .setCancelText(BaseLanguageUtils.getValue("確認"))
                    .setConfirmText(BaseLanguageUtils.getValue("繼續支付"))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            panelCallback.close();
                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            panelCallback.dismissDialog(DisplayType.TYPE_CENTER);
                        }
                    }).build(context);
            panelCallback.showDialog(dialog, DisplayType.TYPE_CENTER);
        }
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        panelCallback.hideLoading();
    }

    /**
     * 显示优惠券列表
     */
    public void showCouponList(Context context) {
        // Results from the coupon list are stored without calling reportPayResult, and the
        // Runnable empties all four prices whenever the helper runs it.
        PayFlowHelper.showCouponList(context, tradeInfo, panelCallback, panel, new Runnable() {
            @Override
            public void run() {
                clearDiscount();
            }
        }, new ResultCallback() {
            @Override
            public void onSuccess(DiscountInfo discountInfo) {
                originalPrice = discountInfo.getOriginalPrice();
                couponPrice = discountInfo.getCouponPrice();
                localOriginalPrice = discountInfo.getLocalOriginalPrice();
                localCouponPrice = discountInfo.getLocalCouponPrice();
            }

            @Override
            public void onError(String msg) {
                // Defaults to the trade's money, then prefers a stored originalPrice.
                String price = tradeInfo.money;
                // Falls back to the trade's money when no originalPrice has been stored, then
                // prices again without a coupon.
                if (!Ut.isStringEmpty(originalPrice)) {
                    price = originalPrice;
                }
                loadDiscountInfo(context, price, "");
            }

            @Override
            public void onFailure(DiscountInfo discountInfo) {
                originalPrice = discountInfo.getOriginalPrice();
                couponPrice = discountInfo.getCouponPrice();
                localOriginalPrice = discountInfo.getLocalOriginalPrice();
                localCouponPrice = discountInfo.getLocalCouponPrice();
            }
        });
    }

    /**
     * 处理支付页面返回
     */
    public void handleWebReturn(Context context) {
        // Returning from the user center reselects the previous channel through needRefresh and
        // reloads coupons.
        PayFlowHelper.showUserCenter(context, panelCallback, new Runnable() {
            @Override
            public void run() {
                needRefresh = true;
                refreshOrder(false);
            }
        });
    }

    /**
     * 主流程 重新载入数据列表
     */
    public void reload() {
        refreshOrder(false);
    }

    /**
     * 重新请求渠道数据
     */
    public void refreshOrder(final boolean onlyRefreshTime) {
        // Leaves any pushed page before fetching coupons again.
        panelCallback.popPage();
        //向 PayDataManager 注册回调
        PayDataManager.getInstance().fetchCoupons(new PayCallback() {
            @Override
            public void onStart() {
                if (panelCallback.isLoading()) {
                    panelCallback.hideLoading();
                }
                panel.reset();
            }

            @Override
            public void onError(String message) {
                if (panelCallback.isLoading()) {
                    panelCallback.hideLoading();
                }
                panel.reset();
            }

            @Override
            public void onFinish() {
                if (panelCallback.isLoading()) {
                    panelCallback.hideLoading();
                }
                panel.reset();
            }

            @Override
            public void onSelected(CouponBundle couponBundle) {
                if (panelCallback.isLoading()) {
                    panelCallback.hideLoading();
                }
                //这里可以拿到优惠券
                if (onlyRefreshTime) {
                    couponBundle.refreshSelection();
                } else if (Ut.isStringEmpty(lastAreaCode)) {
                    if (selectedChannel == null) {
                        List<Product> products = PayDataManager.getInstance().getCurrentArea().getProducts();
                        for (Product product : products) {
                            if (product.isFeatured() && !product.isLimited()){
                                couponBundle.refreshSelection();
                            }
                        }
                    }
                }
                panel.reset();
            }
        });
    }

    public void showGrowthDialog(Context context) {
        // context must be an Activity; the message fills the template with the channel code joined
        // to the default currency.
        Dialog dialog = CustomDialogUtil.createCustomTitleTextDialog((Activity)context, BaseLanguageUtils.getValue("溫馨提示"), String.format(BaseLanguageUtils.getValue("每儲值%s獲得1成長值"), PayDataManager.getInstance().getChannelCode()+PayDataManager.getInstance().getDefaultCurrency()));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 显示二级渠道
     */
    private void showChildChannels(final Context context, final Product currentProduct) {
        // A product without variants opens nothing.
        if (currentProduct.getVariants() != null) {
            ChildChannelDialog dialog = new ChildChannelDialog(context, currentProduct.getVariants());
            panelCallback.pushPage(dialog);
            dialog.setListener(new ParamsCallback() {
                @Override
                public void onParams(SsjjHaiWaiParams params) {
                    // Any result from the child dialog reselects the parent; a Product under
                    // "updateCurChildChannel" is then attached as selectedChannel's next.
                    if (!channelList.isEmpty()) {
                        selectChannel(context, channelList, currentProduct);
                    }
                    if (params.getObj("updateCurChildChannel") != null
                            && (params.getObj("updateCurChildChannel") instanceof Product)) {
                        Product child = (Product) params.getObj("updateCurChildChannel");
                        selectedChannel.setNext(child);
                    }
                    // Runs after selectChannel has already notified once, so the attached child is
                    // reflected in the list.
                    notifyChannelsChanged();
                }
            });
        }
    }

    /**
     * 选择当前渠道
     */
    private void selectChannel(Context context, List<Product> channels, Product currentProduct) {
        // Clearing every flag first leaves the tapped product as the only featured one.
        for (Product p : channels) {
            p.setFeatured(false);
        }
        // With a child set, the child's currency is reported as pay type; otherwise the product's
        // own currency.
        if (currentProduct.getNext() != null) {
            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_qd_select", ReportManager.getEventValue(ReportManager.getKV("channel", currentProduct.getName()), ReportManager.getKV("childChannel", currentProduct.getNext().getName())));
            CzDataInfo.getInstance().setPayWayId("" + currentProduct.getId()).setPayType(currentProduct.getNext().getCurrency());
        } else {
            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_qd_select", ReportManager.getKV("channel", currentProduct.getName()));
            CzDataInfo.getInstance().setPayWayId("" + currentProduct.getId()).setPayType(currentProduct.getCurrency());
        }
        ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_qd_select", CzDataInfo.createCopy());
        // Sets defaultChannel only; selectedChannel was set by the caller.
        defaultChannel = currentProduct;
        currentProduct.setFeatured(true);
        notifyChannelsChanged();
    }

    /**
     * couponPrice must be non-null; it is reported as the money, and the pre-discount amount is
     * empty when both prices match ignoring case, so "9.99" and "9.99" give "" while "12.00" and
     * "9.99" give "12.00".
     */
    private void reportPayResult(String originalPrice, String couponPrice, String localOriginalPrice, String localCouponPrice){
        CzDataInfo.getInstance().setMoney(couponPrice)
                .setBfDiscountGetMoney(couponPrice.equalsIgnoreCase(originalPrice) ? "" : originalPrice)
                .setCurrencyCode(PayDataManager.getInstance().getDefaultCurrency())
                .setOriginalPaymentAmount(localCouponPrice)
                .setOriginalPaymentCurrency(PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        // Shows both local prices on the panel even when they are equal.
        panel.setPrice(localOriginalPrice, localCouponPrice);
        // The gold rate is requested with localCouponPrice when there is one, otherwise with
        // localOriginalPrice.
        if (Ut.isStringEmpty(localCouponPrice)) {
            PayDataManager.getInstance().requestGoldRate(localOriginalPrice, PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        } else {
            PayDataManager.getInstance().requestGoldRate(localCouponPrice, PayDataManager.getInstance().getCurrentArea().getCurrencyCode());
        }
    }

    /**
     * Empties rather than nulls the prices, so isStringEmpty checks treat them as not loaded and
     * reportPayResult can still compare them.
     */
    private void clearDiscount(){
        originalPrice = "";
        localOriginalPrice = "";
        couponPrice = "";
        localCouponPrice = "";
    }
}
