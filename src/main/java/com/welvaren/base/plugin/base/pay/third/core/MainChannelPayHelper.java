/*
 * Drives the coupon and price area of the pay screen. payWithCoupon() shows loading and enters
 * handleCouponFlow(), which either calls chargeWithDiscount() with no coupon or first fetches
 * coupons through the PayDataManager singleton. chargeWithDiscount() asks PriceDataLoader for the
 * price with that coupon and, on error, falls back to convertCurrencyAndPay() on the plain amount.
 * Results are written into the CouponSelectView and PayView passed along, while the coupon bundle
 * held by PayDataManager is the shared state that failures refresh. A non-null product whose
 * isLimited() is false is treated as not taking coupons.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.callback.ResultCallback;
import com.welvaren.base.plugin.base.pay.third.core.price.PriceDataLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivityProxy;
import com.welvaren.base.plugin.base.pay.third.core.view.listener.ChannelItemListener;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.selector.CouponSelectView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

public class MainChannelPayHelper {

    /**
     * 显示优惠信息面板
     */
    public static void showPopupPanel(final Context context, final WelvarenTradeInfo info, Product product, Dialog callback) {
        // Precondition: only an Activity supplies the window decor view used for sizing; any other
        // context returns without dismissing the dialog or opening anything.
        if (!(context instanceof Activity)) {
            return;
        }

        if (callback != null && callback.isShowing()) {
            callback.dismiss();
        }

        final CouponSelectView couponSelectView = new CouponSelectView(context, info, product);
        // The coupon section is hidden before measuring, so for unverified users the measured
        // height leaves it out.
        if (!PayDataManager.getInstance().isSysVerified()) {
            couponSelectView.setCouponSectionVisible(false);
        }

        Activity activity = (Activity) context;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // 使用decorView的宽度，如果未初始化则使用DisplayMetrics
        int widthMeasureSpec;
        // Before the first layout pass the decor view reports width 0, so the screen width is used
        // instead; a decor 1080 px wide gives an EXACTLY 1080 width spec.
        if (decorView.getWidth() > 0) {
            widthMeasureSpec = decorView.getWidth();
        } else {
            widthMeasureSpec = context.getResources().getDisplayMetrics().widthPixels;
        }

        // Measure the couponSelectView with the correct width
        couponSelectView.getRootView().measure(View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 重新布局以更新高度
        couponSelectView.getRootView().layout(0, 0, widthMeasureSpec, couponSelectView.getRootView().getMeasuredHeight());

        // With an exact width and UNSPECIFIED height the view reports its natural height; the view
        // itself is never attached, and only this number is passed on.
        int highView = couponSelectView.getRootView().getMeasuredHeight();

        // The proxy activity is started with the full info.money amount and an empty string, and
        // the measured height goes in as the last argument.
        ThirdPayActivityProxy.startFromFlow(context, info,
                true, product, info.money, "", highView);
    }


    /**
     * 检查用户并显示优惠券页面
     */
    public static void checkCouponThenPay(Context context, WelvarenTradeInfo info, Product product,
                                          CouponSelectView couponSelectView, PayView payView) {

        // All work sits in the Runnable handed to PayFlowHelper.showUserCenter, so it runs only
        // when and if that helper invokes it.
        PayFlowHelper.showUserCenter(context, payView, new Runnable() {
            @Override
            public void run() {
                // 检查是否支持优惠券
                if (product != null && !product.isLimited()) {
                    // 不支持优惠券，直接返回
                    Ut.logBaseI("MainChannelPayManager", "渠道不支持优惠券，直接返回");
                    // Returns before loading is shown or coupons are fetched, so the coupon view
                    // is left unchanged; a null product skips this branch and goes on to fetch.
                    return;
                }

                if (payView != null && couponSelectView != null) {
                    payView.showPageLoading(couponSelectView);
                }

                // Each of the four callbacks ends in chargeWithDiscount(), but only onSelected can
                // pass a real coupon, and if fetchCoupons invokes more than one callback each
                // starts its own price load. Unlike handleCouponFlow(), this path neither checks
                // isSysVerified() nor clears the view's selected coupon.
                PayDataManager.getInstance().fetchCoupons(new PayCallback() {
                    @Override
                    public void onStart() {
                        chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                    }

                    @Override
                    public void onError(String errCode) {
                        // 处理优惠券选择错误
                        chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                    }

                    @Override
                    public void onSelected(CouponBundle couponBundle) {
                        // 获取优惠券信息
                        CouponInfo couponInfo = null;
                        // A null bundle leaves the red dot as it was and prices with no coupon;
                        // otherwise the dot follows hasUnclaimed().
                        if (couponBundle != null) {
                            if (couponBundle.getSelected() != null) {
                                couponInfo = couponBundle.getSelected();
                            }

                            // 设置红点状态
                            if (couponBundle.hasUnclaimed()) {
                                Ut.logBaseI("MainChannelPayManager", "有未领取优惠券，显示红点");
                                if (couponSelectView != null) {
                                    couponSelectView.setRedDotVisible(true);
                                }
                            } else {
                                Ut.logBaseI("MainChannelPayManager", "无未领取优惠券，隐藏红点");
                                if (couponSelectView != null) {
                                    couponSelectView.setRedDotVisible(false);
                                }
                            }
                        }
                        // 获取优惠后的价格
                        chargeWithDiscount(context, info, product, couponInfo, couponSelectView, payView);
                    }

                    @Override
                    public void onFinish() {
                        // 处理优惠券选择完成
                        chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                    }
                });
            }
        });
    }

    /**
     * 显示优惠券列表
     */
    public static void requestCouponList(Context context, WelvarenTradeInfo info, Product product,
                                         CouponSelectView couponSelectView, PayView payView) {

        // The listener reacts only to hint and price updates; setTitle, setSelected and reset do
        // nothing, and the two trailing arguments are passed as null.
        PayFlowHelper.showCouponList(context, info, payView, new ChannelItemListener() {

            @Override
            public void setHint(String s, String couponId) {
                // 更新选中的优惠券
                if (couponSelectView != null) {
                    // 已有选中的优惠券时直接使用
                    CouponBundle couponInfo = PayDataManager.getInstance().getCoupon();
                    // The shared bundle's selected coupon takes priority over the hint string; s
                    // is wrapped in a new CouponInfo as its code only when nothing is selected,
                    // and an empty s clears the selection.
                    if (couponInfo != null && couponInfo.getSelected() != null) {
                        couponSelectView.setSelectedCoupon(couponInfo.getSelected());
                    } else if (!Ut.isStringEmpty(s)) {
                        // 有优惠券可用，设置优惠信息
                        CouponInfo couponInfo2 = new CouponInfo();
                        couponInfo2.setCouponCode(s);
                        couponSelectView.setSelectedCoupon(couponInfo2);
                    } else {
                        // 无优惠券可用
                        couponSelectView.setSelectedCoupon((CouponInfo) null);
                    }
                }
            }

            @Override
            public void setTitle(String s) {
            }

            @Override
            public void setPrice(String s, String s1) {
                // 更新价格显示
                if (couponSelectView != null) {
                    // When s1 is present it becomes the shown price and s the old price: s "10.00"
                    // with s1 "8.00" shows 8.00 with old 10.00, while an empty or null s1 shows s
                    // with no old price.
                    String price = (s1 != null && !s1.isEmpty()) ? s1 : s;
                    String oldPrice = (s1 == null || s1.isEmpty()) ? "" : s;
                    couponSelectView.updatePrices(price, oldPrice);
                }
            }

            @Override
            public void setSelected(boolean b) {
            }

            @Override
            public void reset() {
            }
        }, null, null);
    }

    /**
     * 显示不支持优惠券的提示弹窗
     */
    public static void showUnsupportedCouponDialog(final Context context, Product product) {

        String error;
        // The format argument is the channel code followed directly by the default currency, with
        // no separator between them.
        if (product != null && !product.isLimited()) {
            error = BaseLanguageUtils.getValue("不支援使用優惠券");
        } else {
            error = String.format(BaseLanguageUtils.getValue("此商品不支持"),
                    PayDataManager.getInstance().getChannelCode() + PayDataManager.getInstance().getDefaultCurrency());
        }

        // The context is cast to Activity without a check, so callers must pass an Activity or a
        // ClassCastException is thrown.
        Dialog dialog = CustomDialogUtil.createCustomTitleTextDialog((Activity) context, BaseLanguageUtils.getValue("溫馨提示"), error);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 处理优惠券支付
     */
    public static void payWithCoupon(Context context,
                                     WelvarenTradeInfo info, Product product, CouponSelectView couponSelectView,
                                     PayView payView) {
        // Loading is shown only when both views exist; it is hidden later in chargeWithDiscount's
        // onSuccess or onFailure, or in convertCurrencyAndPay's onResult.
        if (payView != null && couponSelectView != null) {
            payView.showPageLoading(couponSelectView);
        }

        // 处理优惠券选择
        handleCouponFlow(context, info, product, couponSelectView, payView);
    }


    /**
     * 处理优惠券流程
     */
    private static void handleCouponFlow(Context context, WelvarenTradeInfo info, Product product,
                                         CouponSelectView couponSelectView, PayView payView) {
        // 检查是否支持优惠券
        if (product != null && !product.isLimited()) {
            // 不支持优惠券，直接使用原价
            if (couponSelectView != null) {
                // The earlier selection is cleared first so the view shows no coupon while the
                // no-coupon price loads.
                couponSelectView.setSelectedCoupon((CouponInfo) null);
            }
            chargeWithDiscount(context, info, product, null, couponSelectView, payView);
            return;
        }

        // 获取用于该支付通道的可用优惠券
        if (PayDataManager.getInstance().isSysVerified()) {
            // Here onStart, onError and onFinish each clear the view's selected coupon before
            // asking for the no-coupon price, so a failed or empty fetch does not keep an old
            // selection while pricing.
            PayDataManager.getInstance().fetchCoupons(new PayCallback() {
                @Override
                public void onStart() {
                    if (couponSelectView != null) {
                        couponSelectView.setSelectedCoupon((CouponInfo) null);
                    }
                    chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                }

                @Override
                public void onError(String errCode) {
                    if (couponSelectView != null) {
                        couponSelectView.setSelectedCoupon((CouponInfo) null);
                    }
                    // 处理优惠券选择错误
                    chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                }

                @Override
                public void onSelected(CouponBundle couponBundle) {
                    // 获取优惠券信息
                    CouponInfo couponInfo = null;
                    // Same red-dot handling as in checkCouponThenPay(): a null bundle leaves the
                    // dot untouched and prices with no coupon.
                    if (couponBundle != null) {
                        if (couponBundle.getSelected() != null) {
                            couponInfo = couponBundle.getSelected();
                        }

                        // 设置红点状态
                        if (couponBundle.hasUnclaimed()) {
                            Ut.logBaseI("MainChannelPayManager", "有未领取优惠券，显示红点");
                            if (couponSelectView != null) {
                                couponSelectView.setRedDotVisible(true);
                            }
                        } else {
                            Ut.logBaseI("MainChannelPayManager", "无未领取优惠券，隐藏红点");
                            if (couponSelectView != null) {
                                couponSelectView.setRedDotVisible(false);
                            }
                        }
                    }
                    // 获取优惠后的价格
                    chargeWithDiscount(context, info, product, couponInfo, couponSelectView, payView);
                }

                @Override
                public void onFinish() {
                    // 处理优惠券选择完成
                    if (couponSelectView != null) {
                        couponSelectView.setSelectedCoupon((CouponInfo) null);
                    }
                    chargeWithDiscount(context, info, product, null, couponSelectView, payView);
                }
            });
        } else {
            // 未验证时不使用优惠券
            if (couponSelectView != null) {
                couponSelectView.setSelectedCoupon((CouponInfo) null);
            }
            // Unverified users get the same no-coupon pricing as the unsupported case, but without
            // any coupon fetch the red dot is never touched.
            chargeWithDiscount(context, info, product, null, couponSelectView, payView);
        }
    }

    /**
     * 加载使用优惠券后的价格
     */
    private static void chargeWithDiscount(Context context, WelvarenTradeInfo info, Product product,
                                           CouponInfo couponInfo, CouponSelectView couponSelectView, PayView payView) {

        // Captured once, so every callback below sets the applied flag from the product rather
        // than from the server reply. The coupon code sent next is empty, meaning no coupon, for a
        // null couponInfo or one whose isNoCoupon() is true.
        final boolean isCouponUnsupported = product != null && !product.isLimited();
        // 获取优惠券代码
        final String couponCode = (couponInfo != null && !couponInfo.isNoCoupon()) ? couponInfo.getCouponCode() : "";

        // 获取折扣信息（包含货币信息）
        PriceDataLoader.loadPriceWithCoupon(info.sku, couponCode, new ResultCallback() {
            @Override
            public void onSuccess(DiscountInfo discountInfo) {
                // 隐藏加载中
                if (payView != null && payView.isLoading()) {
                    payView.hideLoading();
                }

                if (couponSelectView != null) {
                    // The applied flag ends up equal to isCouponUnsupported: true when the product
                    // takes no coupon, false otherwise.
                    if (isCouponUnsupported) {
                        couponSelectView.setCouponApplied(true);
                    } else {
                        couponSelectView.setCouponApplied(false);
                    }


                    if (discountInfo != null) {
                        // 获取原价和折扣价
                        String originalPrice = discountInfo.getOriginalPrice();
                        String discountPrice = discountInfo.getLocalCouponPrice();

                        // Arguments go as (current, original), the same (price, old
                        // price) order used in requestCouponList.
                        couponSelectView.updatePrices(discountPrice, originalPrice);
                    }
                    // Runs even when discountInfo is null, so after success the view's selection
                    // matches the coupon that was priced, or is cleared when none was.
                    couponSelectView.setSelectedCoupon(couponInfo);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Loading is not hidden on this branch; convertCurrencyAndPay's onResult hides it
                // once the conversion returns.
                Ut.logBaseE("MainChannelPayManager", "加载折扣信息失败: " + errorMsg);
                if (couponSelectView != null) {
                    couponSelectView.setCouponApplied(isCouponUnsupported);
                }

                // After refreshSelection() the view shows whatever the shared bundle now selects,
                // not necessarily the coupon that was just priced.
                CouponBundle couponBundle = PayDataManager.getInstance().getCoupon();
                if (couponBundle != null) {
                    // 刷新优惠券列表
                    couponBundle.refreshSelection();
                    if (couponSelectView != null) {
                        CouponInfo newCouponInfo = couponBundle.getSelected();
                        couponSelectView.setSelectedCoupon(newCouponInfo);
                    }
                }

                // 折扣信息加载失败时，使用原价并转换货币
                convertCurrencyAndPay(context, info, product, info.money, "", couponSelectView, payView);
            }

            @Override
            public void onFailure(DiscountInfo discountInfo) {
                // The returned local coupon price is shown with no old price and the applied flag
                // is forced true whatever the product; the bundle selection is then refreshed as
                // in onError, but no currency conversion follows.
                if (payView != null && payView.isLoading()) {
                    payView.hideLoading();
                }
                if (couponSelectView != null && discountInfo != null) {
                    couponSelectView.updatePrices(discountInfo.getLocalCouponPrice(), "");
                    couponSelectView.setCouponApplied(true);
                }

                CouponBundle couponBundle = PayDataManager.getInstance().getCoupon();
                if (couponBundle != null) {
                    // 刷新优惠券列表
                    couponBundle.refreshSelection();
                    if (couponSelectView != null) {
                        CouponInfo newCouponInfo = couponBundle.getSelected();
                        couponSelectView.setSelectedCoupon(newCouponInfo);
                    }
                }
            }
        });
    }

    /**
     * 转换货币并更新显示价格
     */
    private static void convertCurrencyAndPay(final Context context, final WelvarenTradeInfo info,
                                              final Product product, final String originalPrice,
                                              String orderId, final CouponSelectView couponSelectView, final PayView payView) {
        // 调用货币转换
        PriceDataLoader.exchangeCurrency(originalPrice, orderId, new PriceDataLoader.ExchangeCallback() {
            // A non-empty exchanged value wins: original "100" with exchanged "3.20" shows 3.20
            // with old 100, while an exchanged value that is empty or equal to original shows
            // original with no old price.
            @Override
            public void onResult(String sku, String amount, String original, String exchanged) {
                // 隐藏加载中
                if (payView != null && payView.isLoading()) {
                    payView.hideLoading();
                }

                if (couponSelectView != null) {
                    // 展示转换后的价格，如果无需转换则展示原价
                    String displayPrice = !Ut.isStringEmpty(exchanged) ? exchanged : original;
                    // 原价，与转换后价格相同时不显示
                    String actualOriginalPrice = !Ut.isStringEmpty(exchanged) && !exchanged.equals(original) ? original : "";
                    couponSelectView.updatePrices(displayPrice, actualOriginalPrice);
                }
            }

            @Override
            public void onError(String errorMsg) {
                Ut.logBaseE("MainChannelPayManager", "币种转换失败: " + errorMsg);

                // On failure loading is left as it is, and the pay view's click listener is
                // replaced by a retry that reruns the whole payWithCoupon() flow; without both
                // views no retry is set.
                if (payView != null && couponSelectView != null) {
                    // 设置重试
                    payView.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payWithCoupon(context, info, product, couponSelectView, payView);
                        }
                    });
                }
            }
        });
    }
}
