/*
 * Hosts the third-party payment screen inside an activity. A static start call records the trade
 * and, optionally, coupon-selection data in static fields, then opens the activity, whose onCreate
 * reads them back. onCreate builds a full-screen dimmed root with a bottom-aligned panel and hands
 * the panel to a subclassed PayViewManager. It then shows either the coupon selection page, driven
 * by MainChannelPayHelper and PayFlowHelper, or a PayController. The restored flag, copied from
 * the static state at creation, decides outside-tap dismissal, back handling and the panel-height
 * changes the view manager makes as pages push, pop and show loading.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.MainChannelPayHelper;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.PayFlowHelper;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.selector.CouponSelectView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.proxy.ActivityHandler;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

/**
 * The static fields carry data from startFromFlow into the next onCreate. Because they are single
 * static slots, only one pending launch is held at a time, and a later start overwrites an earlier
 * one.
 */
public class ThirdPayActivityProxy extends ActivityHandler implements ProxyLifecycle {
    private RelativeLayout rootLayout;
    private RelativeLayout panelLayout; // 中间面板容器
    private PayViewManager viewManager;
    private PayController payController;
    private Activity activity; // 横屏时会被强制改为竖屏
    // 本次创建是否走券选择流程（onCreate 时取自 fromPayFlow）
    private boolean restored = false;
    // 静态变量，由 startFromFlow 设置
    private static boolean fromPayFlow = false;
    /** 券选择流程使用的商品 */
    private static Product product = null;
    /**
     * Holds the coupon-selection amount passed to startFromFlow. It is set and cleared together
     * with product and channelName.
     */
    private static String amount = null;
    private static String channelName = null;
    // 当前交易信息
    private static WelvarenTradeInfo tradeInfo = null;
    // 券选择流程下缓存的面板高度
    private static int cachedHeight = 0;
    /**
     * Panel height in pixels that the view manager pins the panel back to. It is set from
     * cachedHeight or from the measured coupon page frame. Zero means no fixed height, so every
     * height override below leaves the panel alone.
     */
    private int panelHeight = 0;
    // 标记是否进行了竖屏强制
    public static boolean forcePortrait = false;

    public ThirdPayActivityProxy(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot the static flag now, because clearCachedState below resets fromPayFlow before
        // the page is used. All later checks read this per-instance copy instead.
        restored = fromPayFlow;
        // 创建根布局（全屏，作为中间面板的背景遮罩）
        if (activity != null) {
            // In the coupon flow, the root dismisses the screen when a tap is released above or
            // below the panel. Only the vertical position is compared, since the panel spans the
            // full width.
            rootLayout = new RelativeLayout(activity) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 券选择流程下，点击中间面板外部区域时关闭 Activity；
                    // 点击中间面板内部区域不拦截事件，让控件正常响应。
                    if (restored && panelLayout != null) {
                        final int action = event.getAction();
                        // Only the release is acted on. In this flow the root is clickable, so it
                        // receives the down event and therefore the whole gesture.
                        if (action == MotionEvent.ACTION_UP) {
                            int[] location = new int[2];
                            panelLayout.getLocationOnScreen(location);
                            int panelTop = location[1];
                            // Example: with a 2000 px screen and a 1600 px panel at the bottom,
                            // panelTop is 400 and panelBottom is 2000, so a release at rawY 300
                            // counts as outside.
                            int panelBottom = panelTop + panelLayout.getHeight();
                            float clickY = event.getRawY();
                            if (clickY < panelTop || clickY > panelBottom) {
                                // 点在面板外：没有返回栈且没有当前页面时才关闭
                                if (!viewManager.hasBackStack() && viewManager.getCurrentPage() == null) {
                                    getActivity().finish();
                                }
                                // Outside taps are consumed even when the activity stays open, so
                                // they never reach the default handling.
                                return true;
                            }
                        }
                    }
                    return super.onTouchEvent(event);
                }
            };
            // 创建中间面板容器（用于放置支付内容）
            panelLayout = new RelativeLayout(activity);
            // 判断当前方向
            int orientation = activity.getResources().getConfiguration().orientation;
            int panelLayoutHeight;
            // 券选择流程且有缓存高度时，使用缓存的高度
            if (restored && cachedHeight > 0) {
                panelLayoutHeight = cachedHeight;
                panelHeight = cachedHeight;
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏：高度为屏幕高度的 80%
                    forcePortrait = false;
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    // Example: a 2340 px tall display gives (int) 1872.0, so 1872 px; the cast
                    // drops any fraction.
                    panelLayoutHeight = (int) (screenHeight * 0.8);
                } else {
                    // 横屏：强制转为竖屏，高度铺满
                    forcePortrait = true;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // panelHeight stays 0 on this path, so the view manager's height overrides
                    // skip it until the coupon frame is measured.
                    panelLayoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // 设置中间面板的布局参数，放置在底部
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    panelLayoutHeight
            );
            // Anchored to the bottom, so the dimmed root shows above the panel whenever the panel
            // is shorter than the screen.
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panelLayout.setLayoutParams(panelParams);
            rootLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));// 半透明黑色遮罩
            if (restored) {
                // 券选择流程：设置 setClickable，防止点击事件穿透到外面
                rootLayout.setClickable(true);
                rootLayout.setFocusable(true);
                rootLayout.setFocusableInTouchMode(true);
                panelLayout.setClickable(true);
                panelLayout.setFocusable(true);
                // Being clickable, the panel consumes taps inside it, so they are not passed up to
                // the root's outside-tap check.
                panelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击面板内部时不做任何处理（也不关闭）
                    }
                });
            }
            // 设置根布局参数
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // 将根布局添加到 Activity
            activity.setContentView(rootLayout);
            // 将中间面板添加到根布局的底部
            rootLayout.addView(panelLayout);
            // 将中间面板设置为 viewManager 的容器
            setupViewManager(panelLayout);
            // The coupon path needs both a product and trade info. If either is missing, the
            // PayController path runs even though restored is true, and restored still governs
            // touch, back and height behaviour.
            if (restored && product != null && tradeInfo != null) {
                // 在清除缓存前先保存商品的局部副本，供内部回调使用
                final Product selectedAugmentProduct = product;
                // Clearing here means a later launch without coupon data finds nothing left over.
                // tradeInfo is kept because the listeners below read that static field at click
                // time.
                clearCachedState();
                final CouponSelectView couponView = new CouponSelectView(activity, tradeInfo, selectedAugmentProduct);
                couponView.setListener(new CouponSelectView.CouponListener() {
                    @Override
                    public void onCouponClick() {
                        MainChannelPayHelper.checkCouponThenPay(activity, tradeInfo, selectedAugmentProduct, couponView, viewManager);
                    }

                    @Override
                    public void onSelectCouponClick() {
                        MainChannelPayHelper.requestCouponList(activity, tradeInfo, selectedAugmentProduct, couponView, viewManager);
                    }

                    @Override
                    public void onHintClick() {
                        MainChannelPayHelper.showUnsupportedCouponDialog(activity, selectedAugmentProduct);
                    }

                    @Override
                    public void onBuyClick() {
                        // 价格为空时使用订单金额
                        String discountPrice = couponView.getOriginalPrice();
                        String couponCode = couponView.getCurrentPrice();
                        // An empty value from the view falls back to tradeInfo.money, the order
                        // amount, before startPay is called.
                        if (Ut.isStringEmpty(discountPrice)) {
                            discountPrice = tradeInfo.money;
                        }
                        PayFlowHelper.startPay(activity, tradeInfo, selectedAugmentProduct, discountPrice, couponCode, viewManager, couponView);
                    }
                });
                // This push goes through the overridden pushPage, which resizes the panel only
                // when panelHeight is already positive, for example when a cached height was
                // given.
                viewManager.pushPage(couponView);
                // 监听 frameLayout 布局完成后，按其高度更新 panelLayout 高度
                couponView.getFrameLayout().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass. The panel height
                        // therefore comes from one measurement, and later content changes do not
                        // resize it here.
                        couponView.getFrameLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int contentHeight = couponView.getFrameLayout().getHeight();
                        if (contentHeight > 0 && panelLayout != null) {
                            panelHeight = contentHeight;
                            RelativeLayout.LayoutParams updatedParams =
                                    (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                            // Skipping the update when the height already matches avoids
                            // requesting another layout.
                            if (updatedParams != null && updatedParams.height != contentHeight) {
                                updatedParams.height = contentHeight;
                                panelLayout.setLayoutParams(updatedParams);
                            }
                        }
                    }
                });
                // Called after the page and its listeners are in place, so the helper works on a
                // coupon view that is already pushed.
                MainChannelPayHelper.payWithCoupon(activity, tradeInfo, selectedAugmentProduct, couponView, viewManager);
            } else {
                // 创建支付控制器（带 viewManager 参数）
                payController = new PayController(this, viewManager);
                // The controller receives this proxy and the view manager; onBackPressed below
                // delegates to it when not in the coupon flow.
                payController.startPay(activity, tradeInfo);
            }
        }
    }

    /**
     * A plain launch with no coupon flow, which also clears any coupon data left in the static
     * fields.
     */
    public static void start(Context context, WelvarenTradeInfo info) {
        startFromFlow(context, info, false, null, null, null, 0);
    }

    /**
     * 启动第三方支付页面；fromFlow 为 true 时缓存券选择流程所需的数据，否则清空。
     */
    public static void startFromFlow(Context context, WelvarenTradeInfo info, boolean fromFlow,
                                     Product couponSelectProduct, String couponSelectAmount,
                                     String couponSelectChannelName, int couponSelectHeight) {
        // 首次开启充值页面时上报
        Context ctx = context;
        // The first-start event is reported only while PayDataManager says the page was never
        // opened. The mark right after keeps it from repeating.
        if(PayDataManager.getInstance().isThirdPayFirstOpen(ctx)) {
            ReportManager.getInstance().ydCzEventLog(ctx,"event_t_cz_first_start","");
            ReportManager.getInstance().dcsCzEventLog(ctx,"event_t_cz_first_start", CzDataInfo.createCopy());
            PayDataManager.getInstance().markThirdPayOpened(ctx);
        }
        // The context is cast to Activity, so callers must pass an activity context or a
        // ClassCastException is thrown. info must also be non-null, since its fields are read
        // here.
        FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "third_pay_launch",
                "product id = " + info.sku + ", callback = " + info.callbackInfo + "serverId = " + info.serverId);
        // Static fields are set before the activity is opened because the new instance's onCreate
        // reads them.
        tradeInfo = info;
        if (fromFlow) {
            fromPayFlow = true;
            product = couponSelectProduct;
            amount = couponSelectAmount;
            channelName = couponSelectChannelName;
            cachedHeight = couponSelectHeight;
        } else {
            fromPayFlow = false;
            product = null;
            amount = null;
            channelName = null;
            cachedHeight = 0;
        }
        Intent intent = new Intent();
        // Opens the SDK activity registered under this name. The payment data travels in the
        // static fields, not in the intent, which carries no extras.
        openSdkActivity(context, intent, "welvarenThirdPayActivity");
    }

    /** 清除券选择流程相关的静态缓存（fromPayFlow/product/amount/channelName/cachedHeight）。 */
    private static void clearCachedState() {
        fromPayFlow = false;
        product = null;
        amount = null;
        channelName = null;
        cachedHeight = 0;
    }

    /**
     * The overrides tie page navigation and loading to the panel. close also finishes the
     * activity, and the page and loading overrides keep the panel at panelHeight while the coupon
     * page is involved.
     */
    private void setupViewManager(RelativeLayout container) {
        viewManager = new PayViewManager(activity) {
            @Override
            public void close() {
                super.close();
                // Finishing after super.close lets the manager do its own teardown first.
                getActivity().finish();
            }

            @Override
            public void pushPage(AbstractPayView view) {
                super.pushPage(view);
                // 券选择流程下，推入新页面时更新高度
                if (restored && panelLayout != null && panelHeight > 0) {
                    updatePanelHeight(true);
                }
            }

            @Override
            public void popPage() {
                super.popPage();
                // 券选择流程下，退出页面时更新高度
                if (restored && panelLayout != null && panelHeight > 0) {
                    // 只有当没有返回栈时才恢复高度
                    if (!viewManager.hasBackStack()) {
                        updatePanelHeight(false);
                    }
                }
            }

            @Override
            public void showLoadingPage(final AbstractPayView view, final String title) {
                // Only the coupon page is stretched for loading; every other page goes straight to
                // the default handling.
                if (view instanceof CouponSelectView) {
                    // 券选择页面：展示加载时，将页面布局扩大为铺满
                    Ut.runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            view.getFrameLayout().setLayoutParams(frameParams);
                            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            view.getRootView().setLayoutParams(rootParams);
                            // 保持面板高度为固定值
                            if (panelLayout != null && panelHeight > 0) {
                                RelativeLayout.LayoutParams panelParams =
                                        (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                                if (panelParams != null && panelParams.height != panelHeight) {
                                    panelParams.height = panelHeight;
                                    panelLayout.setLayoutParams(panelParams);
                                }
                            }
                        }
                    });
                    // Both branches call the base method; the coupon branch only adds the posted
                    // layout change before it.
                    super.showLoadingPage(view, title);
                } else {
                    super.showLoadingPage(view, title);
                }
            }

            @Override
            public void hideLoading() {
                // 券选择页面：关闭加载前，将布局恢复为普通布局
                if (getCurrentPage() instanceof CouponSelectView) {
                    Ut.runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            AbstractPayView currentPage = getCurrentPage();
                            if (currentPage != null) {
                                // 恢复 frameLayout 高度为 wrap content
                                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                currentPage.getFrameLayout().setLayoutParams(frameParams);
                                // 恢复 rootView 为普通布局：贴底、高度由内容决定
                                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Bottom alignment puts the page back against the panel's bottom
                                // edge, a rule the loading layout had dropped.
                                rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                currentPage.getRootView().setLayoutParams(rootParams);
                                // 同步恢复面板固定高度
                                if (panelLayout != null && panelHeight > 0) {
                                    RelativeLayout.LayoutParams panelParams =
                                            (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                                    if (panelParams != null && panelParams.height != panelHeight) {
                                        panelParams.height = panelHeight;
                                        panelLayout.setLayoutParams(panelParams);
                                    }
                                }
                            }
                        }
                    });
                }
                // The base hideLoading runs for every page, after any coupon-specific restore has
                // been posted.
                super.hideLoading();
            }

            @Override
            public void setClickListener(View.OnClickListener clickLister) {
                // Setting a click listener while the coupon page is current also re-pins the panel
                // to panelHeight, undoing any resize from a push or loading.
                if (getCurrentPage() instanceof CouponSelectView) {
                    // 券选择页面：确保面板高度恢复到固定值
                    Ut.runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            if (panelLayout != null && panelHeight > 0) {
                                RelativeLayout.LayoutParams panelParams =
                                        (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                                if (panelParams != null && panelParams.height != panelHeight) {
                                    panelParams.height = panelHeight;
                                    panelLayout.setLayoutParams(panelParams);
                                }
                            }
                        }
                    });
                }
                super.setClickListener(clickLister);
            }
        };
        // The container is set last, so the manager places every page inside the bottom panel
        // rather than the dimmed root.
        viewManager.setContainer(container);
    }

    /**
     * 更新中间面板的高度
     * @param isPushPage true 表示推入新页面，false 表示退出页面
     */
    private void updatePanelHeight(boolean isPushPage) {
        // Without a panel or an activity there is nothing to resize.
        if (panelLayout == null || activity == null) {
            return;
        }
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                int newHeight;

                // 判断当前方向
                int orientation = activity.getResources().getConfiguration().orientation;

                // Example: a push in portrait on a 2000 px screen sets the panel to 1600 px, while
                // a pop sets it back to panelHeight, the coupon frame's measured height.
                if (isPushPage) {
                    // 推入新页面时，根据方向设置高度
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏时高度为屏幕高度的 80%
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenHeight = dm.heightPixels;
                        newHeight = (int) (screenHeight * 0.8);
                    } else {
                        // 其它方向时铺满（MATCH_PARENT）
                        newHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    // 退出页面时，恢复为固定高度
                    newHeight = panelHeight;
                }

                RelativeLayout.LayoutParams panelParams =
                        (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                if (panelParams != null) {
                    panelParams.height = newHeight;
                    panelLayout.setLayoutParams(panelParams);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // In the coupon flow, back always finishes the activity without consulting the page stack
        // or the controller.
        if (restored) {
            // 券选择流程下直接关闭 Activity
            getActivity().finish();
            return true;
        }
        if (payController != null) {
            return payController.onBackPressed(activity);
        }
        // false tells the caller that this proxy did not handle back.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
