/*
 * Builds the main third-party payment panel in code: a title bar with a close button and
 * user-center pill, a goods block with product, coupon and growth rows, a region selector popup, a
 * payment-channel list and a bottom card with the price and pay button. The constructor creates
 * the views in a fixed order, because later views anchor to the ids of earlier ones. It also picks
 * the first enabled region as the initial popup selection. Callers must call setCallback first,
 * since it creates the PayMainPresenter that clicks, reset, setPrice and setTradeInfo use. Next
 * comes setTradeInfo, which binds the list adapters that setPayChannels and reset depend on.
 * PayDataManager's singleton supplies the regions, current region, coupon and verification flag
 * read throughout.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.listener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.params.ParamsCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.model.Region;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivityProxy;
import com.welvaren.base.plugin.base.pay.third.core.view.channel.PayChannelAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.channel.PayItemAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.common.RedDotView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * Besides building the views, it turns presenter-facing setters into visibility, text and colour
 * changes, and forwards every user action to the presenter.
 */
public class PayMainView extends AbstractPayView implements ChannelItemListener {

    /**
     * Null until setTradeInfo runs; reset reads its money field, so reset must not run before
     * setTradeInfo.
     */
    private WelvarenTradeInfo tradeInfo = null;
    /**
     * Channel list handed to the method adapter; it only takes effect once bindAdapters has
     * created that adapter.
     */
    private List<Product> payChannels = null;

    // 渠道列表
    private ListView methodList;

    // 货币列表
    private ListView currencyList;

    // 标题栏
    private RelativeLayout titleBar;
    private ImageView closeButton;
    private LinearLayout vipLayout;
    /**
     * Holds the currency list inside popupWindow; built once in initPopup and never rebuilt.
     */
    private FrameLayout popupContainer;
    private PopupWindow popupWindow;
    private TextView payTypeText;
    private ImageView dropDownIcon;
    private LinearLayout payTypeLayout;
    /**
     * Panel that holds the goods block, the pay-type row and the channel list; it fills the space
     * above the bottom price card.
     */
    private RelativeLayout contentLayout2;
    private RelativeLayout goodsLayout;
    private TextView productNameText;
    private LinearLayout couponLayout;
    private TextView couponText;
    private ImageView couponIcon;
    /**
     * Red dot beside the coupon text; setHint shows it only when the chosen coupon text is the
     * localized "不使用優惠券" value.
     */
    private RedDotView couponDot;
    /**
     * Red dot in the title-bar pill, toggled by updateCouponDot even though its name refers to
     * coupons.
     */
    private RedDotView vipDot;
    private TextView rechargeLabel;
    private TextView growthLabel;
    private ImageView growthHint;
    private TextView growthValue;
    private ImageView growthStar;

    private CardView cardView;
    private RelativeLayout cardContent;
    private TextView priceText;

    /**
     * Struck-through original price, visible only when setPrice receives a different, non-empty
     * discounted price.
     */
    private TextView originalPriceText;
    private IconTextButton payButton;

    /**
     * Created in setCallback; every method that calls it without a null check depends on
     * setCallback having run first.
     */
    private PayMainPresenter presenter;
    /**
     * Recreated on each setTradeInfo call from the current region list.
     */
    private PayItemAdapter currencyAdapter;
    /**
     * Recreated on each setTradeInfo call; refreshMethodList dereferences it, so setPayChannels
     * before setTradeInfo fails.
     */
    private PayChannelAdapter methodAdapter;
    /**
     * Index of the region currently chosen in the popup. It starts at the first enabled region, or
     * stays 0 if none is enabled, and is used to ignore taps on the already chosen row.
     */
    private int selectedIndex;

    /**
     * Scratch layout params reused by every build step; each step assigns a fresh instance before
     * use, so its value after construction is just whatever the last step left.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;

    /**
     * One shared listener for all clickable views; it dispatches by comparing the clicked view's
     * identity against the fields, so a view added later needs its own branch here.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch hands the outer view's context to the presenter, which owns the actual
            // payment, exit, coupon and dialog flows.
            if (v == payButton) {
                presenter.openPayWebView(context);
            } else if (v == closeButton) {
                presenter.confirmExit(context);
            } else if (v == payTypeLayout) {
                // Opens the region popup directly under the pay-type box, shifted 16dp to the left
                // of its left edge.
                popupWindow.showAsDropDown(v, DensityUtils.dp(context, -16), 0);
            } else if (v == vipLayout) {
                // The title-bar user-center pill routes to the presenter's web-return handling.
                presenter.handleWebReturn(context);
            } else if (v == couponLayout) {
                presenter.showCouponList(context);
            } else if (v == growthHint) {
                presenter.showGrowthDialog(context);
            }
        }

    };

    /**
     * The build steps rely on the inherited rootView and contentLayout already existing after
     * super(context), since they add children to them.
     */
    public PayMainView(Context context) {
        super(context);

        // Must run before buildRoot, because buildRoot anchors the content frame BELOW titleBar's
        // generated id.
        initTitleBar(context);

        buildRoot(context);

        // Lays out the card and product panel inside contentLayout; the card goes first so the
        // panel can anchor ABOVE it.
        initLayout(context);

        initPopup(context);

        // Scans the regions in order and records the first enabled one. For example, with regions
        // [disabled, enabled, enabled] selectedIndex becomes 1; if none is enabled it keeps its
        // default of 0.
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            Region area = (Region) PayDataManager.getInstance().getAreas().get(i);
            if (area.isEnabled()) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * The root fills its parent and is always white; only the shape of its corners depends on the
     * orientation flag.
     */
    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootLp);
        // When portrait is forced the background is a plain white fill; otherwise a white shape
        // with 16dp radii on two corners and 0 on the other two.
        if (ThirdPayActivityProxy.forcePortrait) {
            root.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            UiUtils.setRadiusRectangle(root, "#FFFFFFFF", DensityUtils.dp(context, 16), DensityUtils.dp(context, 16), 0, 0);
        }

        return root;
    }

    /**
     * Gives the inherited frameLayout a height of 0 combined with BELOW the title bar and
     * ALIGN_PARENT_BOTTOM, so RelativeLayout stretches it over all the space between the 48dp
     * title bar and the bottom.
     */
    @Override
    protected void buildRoot(Context context) {
        relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        relativeParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.setLayoutParams(relativeParams);
        rootView.addView(frameLayout);
    }



    /**
     * Calls the parent first so that panelCallback is set before the presenter is built with it.
     */
    @Override
    public void setCallback(PayView callback) {
        super.setCallback(callback);

        // A new presenter is created on every call, so any listener or trade info given to an
        // earlier presenter is not carried over.
        presenter = new PayMainPresenter(this, panelCallback);
    }

    /**
     * Refreshes the region label, pay-type row, user-center dot and payment state, then closes the
     * popup if it is open; it needs tradeInfo to be set.
     */
    @Override
    public void reset() {
        // The region label is left unchanged when there is no current region.
        if (PayDataManager.getInstance().getCurrentArea() != null) {
            payTypeText.setText(PayDataManager.getInstance().getCurrentArea().getDisplayName());
        }

        // The pay-type row is hidden only when there is exactly one region. An empty list or two
        // or more regions show it, and this check can show it again after setTradeInfo hid it for
        // platform money.
        if (PayDataManager.getInstance().getAreas().isEmpty() || PayDataManager.getInstance().getAreas().size() != 1) {
            payTypeLayout.setVisibility(View.VISIBLE);
        } else {
            payTypeLayout.setVisibility(View.GONE);
        }

        updateCouponDot();

        // Submits the trade amount through the presenter on every reset; a null tradeInfo here
        // throws.
        presenter.submitPayment(context, tradeInfo.money);

        // The popup may still be showing after a region change, so it is closed here to match the
        // refreshed state.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows a single price when there is no distinct discount, otherwise a struck-through original
     * plus the discounted price, and then reloads channels for the shown price.
     */
    @Override
    public void setPrice(String price, String validPrice) {
        // Example with a TWD region: ("100", "") or ("100", "100") shows "NT$100" and calls
        // applyPriceState(false, "100"); ("100", "80") shows struck "NT$100" and "NT$80", then
        // applyPriceState(true, "80").
        if (Ut.isStringEmpty(validPrice) || price.equals(validPrice)) {
            originalPriceText.setVisibility(View.GONE);
            priceText.setText(getCurrencySymbol() + price);
            applyPriceState(false, price);
        } else {
            // The original price and the discounted price each carry the same currency prefix from
            // getCurrencySymbol.
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(getCurrencySymbol() + price);
            priceText.setText(getCurrencySymbol() + validPrice);
            applyPriceState(true, validPrice);
        }
    }

    /**
     * Coupon text and state are only updated for verified systems; otherwise the coupon row stays
     * as initGoodsBlock left it, which is hidden for unverified systems.
     */
    @Override
    public void setHint(String couponName, String hint) {
        if (!PayDataManager.getInstance().isSysVerified()) {
            return;
        }

        // The row is re-enabled first so that a previous greyed-out state does not carry over;
        // only the unsupported-product hint below disables it again.
        setCouponEnabled(true);

        // With no coupon name, a non-empty hint replaces the text and hides the arrow icon. If
        // both are empty, the old text and icon stay and only the dot is hidden.
        if (Ut.isStringEmpty(couponName)) {
            if (!Ut.isStringEmpty(hint)) {
                couponIcon.setVisibility(View.GONE);
                couponText.setText(hint);
                // The hint is compared to the localized value of "此商品不支持", so the match follows
                // the current language table.
                if (BaseLanguageUtils.getValue("此商品不支持").equals(hint)) {
                    // 此商品不支持时，优惠券置灰
                    setCouponEnabled(false);
                }
            }
            couponDot.setVisibility(View.GONE);
        } else {
            // A named coupon brings back the arrow icon that a hint may have hidden.
            couponIcon.setVisibility(View.VISIBLE);
            couponText.setText(couponName);
            // The dot appears only for the localized "不使用優惠券" text, for example when no coupon is
            // applied.
            if (BaseLanguageUtils.getValue("不使用優惠券").equals(couponName)) {
                couponDot.setVisibility(View.VISIBLE);
            } else {
                couponDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drives the growth row: a non-empty title shows the label, hint icon, star and value, with
     * the title as the value text. An empty title hides all four. For unverified systems nothing
     * changes, so the row stays hidden as built.
     */
    @Override
    public void setTitle(String title) {
        if (!PayDataManager.getInstance().isSysVerified()) {
            return;
        }

        // Each view is null-checked before use, so a call made before the growth row exists does
        // nothing for that view.
        if (!Ut.isStringEmpty(title)) {
            if (growthLabel != null) {
                growthLabel.setVisibility(View.VISIBLE);
            }
            if (growthHint != null) {
                growthHint.setVisibility(View.VISIBLE);
            }
            if (growthStar != null) {
                growthStar.setVisibility(View.VISIBLE);
            }
            if (growthValue != null) {
                growthValue.setVisibility(View.VISIBLE);
                growthValue.setText(title);
            }
        } else {
            if (growthLabel != null) {
                growthLabel.setVisibility(View.GONE);
            }
            if (growthHint != null) {
                growthHint.setVisibility(View.GONE);
            }
            if (growthStar != null) {
                growthStar.setVisibility(View.GONE);
            }
            if (growthValue != null) {
                growthValue.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the pay button between its theme colour with pressed feedback and the disabled
     * colour without it. The button's click listener stays attached either way.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            payButton.openPressedEffect(true);
            // A 24dp radius on the 36dp high button gives fully rounded ends.
            UiUtils.setRadiusRectangle(payButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp(context, 24));
        } else {
            payButton.openPressedEffect(false);
            UiUtils.setRadiusRectangle(payButton, PayUiConfig.COLOR_V2_BTN_UNABLE, DensityUtils.dp(context, 24));
        }
    }

    /**
     * Only asks the presenter to hide its loading state; it does nothing if setCallback has not
     * yet created the presenter.
     */
    @Override
    public void setUp() {
        if (presenter != null) {
            presenter.hideLoading();
        }
    }

    /**
     * Called from both branches of setPrice. The presenter first reloads channels for the discount
     * flag and the shown price, then refreshes channel state, in that order.
     */
    private void applyPriceState(boolean hasDiscount, String currentPrice) {
        presenter.reloadChannels(hasDiscount, currentPrice);
        presenter.refreshChannelState();
    }

    /**
     * Stores the trade, passes it to the presenter, shows the product name and rebuilds both
     * adapters. The presenter must already exist, and info must be non-null because its fields are
     * read directly.
     */
    public void setTradeInfo(WelvarenTradeInfo info) {
        this.tradeInfo = info;
        presenter.setTradeInfo(info);
        productNameText.setText(info.productName);

        // Adapters are built here rather than in the constructor because the method adapter needs
        // tradeInfo.
        bindAdapters(context);

        // For platform-currency trades the region selector is hidden, since there is no currency
        // to switch.
        if (CurrencyUtil.isPlatMoney(info)) {
            payTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the channel list and pushes it into the method adapter, so setTradeInfo must have
     * run first.
     */
    public void setPayChannels(List<Product> list) {
        payChannels = list;
        refreshMethodList();
    }

    /**
     * The listener goes to the current presenter only; calling setCallback later creates a new
     * presenter without it.
     */
    public void setPromotion(ParamsCallback callback) {
        presenter.setUpdateListener(callback);
    }

    /**
     * Builds the 48dp title bar with the close button on the left and the user-center pill on the
     * right.
     */
    private void initTitleBar(Context context) {
        //标题
        titleBar = new RelativeLayout(context);
        // The generated id is what buildRoot uses to place the content frame below the bar.
        titleBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 48));
        titleBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(titleBarLp);
        rootView.addView(titleBar);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);

        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));

        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLp.leftMargin = DensityUtils.dp(context, 16);
        closeButton.setLayoutParams(closeLp);
        titleBar.addView(closeButton);

        // A black pill with 16dp radius that opens the user center; its children are added left to
        // right in order.
        vipLayout = new LinearLayout(context);
        vipLayout.setOrientation(LinearLayout.HORIZONTAL);
        vipLayout.setOnClickListener(clickListener);
        vipLayout.setGravity(Gravity.CENTER);
        vipLayout.setPadding(DensityUtils.dp(context, 8), 0, DensityUtils.dp(context, 8), 0);
        UiUtils.setRadiusRectangle(vipLayout, "#FF000000", DensityUtils.dp(context, 16));
        RelativeLayout.LayoutParams vipLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp(context, 24));
        vipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vipLp.addRule(RelativeLayout.CENTER_VERTICAL);
        vipLp.rightMargin = DensityUtils.dp(context, 16);
        titleBar.addView(vipLayout, vipLp);

        // The VIP name and the small divider after it are added only when a non-empty name is
        // available, so the pill may start directly with the user-center label.
        String vipName = CustomerServiceCenter.getVipName();
        if (!Ut.isStringEmpty(vipName)) {
            TextView vipNameText = new TextView(context);
            UiUtils.setTextBold(vipNameText);
            vipNameText.setGravity(Gravity.CENTER_VERTICAL);
            vipNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
            vipNameText.setTextColor(Color.parseColor("#FFF3BB4B"));
            vipNameText.setText(vipName);
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.bottomMargin = DensityUtils.dp(context, 1);
            vipLayout.addView(vipNameText, linearParams);

            ImageView vipDivider = new ImageView(context);
            vipDivider.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_vip_divider.png"));
            linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 2)
                    , DensityUtils.dp(context, 12));
            linearParams.leftMargin = DensityUtils.dp(context, 4);
            vipLayout.addView(vipDivider, linearParams);
        }

        TextView vipCenter = new TextView(context);
        vipCenter.setGravity(Gravity.CENTER_VERTICAL);
        vipCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 12));
        vipCenter.setTextColor(Color.parseColor("#FFD89611"));
        vipCenter.setText(BaseLanguageUtils.getValue("用戶中心"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        vipLayout.addView(vipCenter, linearParams);

        // Title-bar dot that starts hidden; updateCouponDot shows it when unclaimed coupons exist.
        vipDot = new RedDotView(context);
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 6),
                DensityUtils.dp(context, 6));
        linearParams.gravity = Gravity.TOP;
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        linearParams.topMargin = DensityUtils.dp(context, 2);
        vipLayout.addView(vipDot, linearParams);
        vipDot.setVisibility(View.GONE);

        ImageView vipRight = new ImageView(context);
        vipRight.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_vip_right.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 4)
                , DensityUtils.dp(context, 12));
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        vipLayout.addView(vipRight, linearParams);

        // The whole pill, including its dot, is hidden for unverified systems; updateCouponDot
        // also requires verification before showing the dot.
        if (!PayDataManager.getInstance().isSysVerified()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initLayout(Context context) {
        initPayCard(context);
        initProductPanel(context);
    }

    /**
     * Creates the panel above the price card and fills it from top to bottom: goods block,
     * pay-type row, then channel list. Each later step anchors to an id created by the one before.
     */
    private void initProductPanel(Context context) {
        contentLayout2 = new RelativeLayout(context);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        // Anchors the panel ABOVE cardView, so initPayCard must already have run and given the
        // card its id.
        relativeParams.addRule(RelativeLayout.ABOVE, cardView.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.topMargin = DensityUtils.dp(context, 8);
        relativeParams.leftMargin = DensityUtils.dp(context, 8);
        relativeParams.rightMargin = DensityUtils.dp(context, 8);
        contentLayout2.setPadding(DensityUtils.dp(context, 8),
                0,
                DensityUtils.dp(context, 8),
                0);
        contentLayout.addView(contentLayout2, relativeParams);

        initGoodsBlock(context);
        initPayTypeRow(context);
        initMethodList(context);
    }

    /**
     * Builds the grey rounded goods block with three label rows (product, coupon, growth). Each
     * right-hand value is right-aligned and pinned to the top and bottom of its label so the two
     * stay vertically centred together.
     */
    private void initGoodsBlock(Context context) {
        goodsLayout = new RelativeLayout(context);
        goodsLayout.setId(View.generateViewId());
        UiUtils.setRadiusRectangle(goodsLayout, "#FFF5F5F5",
                DensityUtils.dp(context, 16), DensityUtils.dp(context, 16),
                DensityUtils.dp(context, 16), DensityUtils.dp(context, 16));
        goodsLayout.setId(View.generateViewId());
        goodsLayout.setPadding(DensityUtils.dp(context, 16),
                DensityUtils.dp(context, 16),
                DensityUtils.dp(context, 16),
                DensityUtils.dp(context, 16));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Added to contentLayout2, so initProductPanel must have created that panel first.
        contentLayout2.addView(goodsLayout, relativeParams);

        TextView goodsTitle = new TextView(context);
        goodsTitle.setId(View.generateViewId());
        goodsTitle.setText(BaseLanguageUtils.getValue("商品"));
        goodsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        goodsTitle.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsLayout.addView(goodsTitle, relativeParams);

        productNameText = new TextView(context);
        productNameText.setId(View.generateViewId());
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        productNameText.setTextColor(Color.parseColor("#FF1A1A1A"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, goodsTitle.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, goodsTitle.getId());
        goodsLayout.addView(productNameText, relativeParams);

        TextView couponTitle = new TextView(context);
        couponTitle.setId(View.generateViewId());
        couponTitle.setText(BaseLanguageUtils.getValue("優惠券"));
        couponTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        couponTitle.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, goodsTitle.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        goodsLayout.addView(couponTitle, relativeParams);

        // Clickable coupon area holding the text, the red dot and the arrow icon, in that order
        // from left to right.
        couponLayout = new LinearLayout(context);
        couponLayout.setOnClickListener(clickListener);
        couponLayout.setOrientation(LinearLayout.HORIZONTAL);
        couponLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, couponTitle.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, couponTitle.getId());
        goodsLayout.addView(couponLayout, relativeParams);

        couponText = new TextView(context);
        couponText.setId(View.generateViewId());
        couponText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        couponLayout.addView(couponText, linearParams);

        // A 4dp dot pinned to the top edge so it sits like a superscript after the coupon text.
        couponDot = new RedDotView(context);
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 4),
                DensityUtils.dp(context, 4));
        linearParams.gravity = Gravity.TOP;
        linearParams.topMargin = DensityUtils.dp(context, 2);
        couponLayout.addView(couponDot, linearParams);
        couponDot.setVisibility(View.GONE);

        // The arrow icon starts hidden; setHint shows it only when there is a coupon name.
        couponIcon = new ImageView(context);
        couponIcon.setId(View.generateViewId());
        couponIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_coupon_right.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 10)
                , DensityUtils.dp(context, 16));
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        couponLayout.addView(couponIcon, linearParams);
        couponIcon.setVisibility(View.GONE);

        growthLabel = new TextView(context);
        growthLabel.setId(View.generateViewId());
        growthLabel.setText(BaseLanguageUtils.getValue("成長值"));
        growthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        growthLabel.setTextColor(Color.parseColor("#FF535353"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, couponTitle.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        goodsLayout.addView(growthLabel, relativeParams);

        // Tapping this small hint icon opens the growth dialog through the shared click listener.
        growthHint = new ImageView(context);
        growthHint.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_hint.png"));
        growthHint.setOnClickListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 12)
                , DensityUtils.dp(context, 12));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.RIGHT_OF, growthLabel.getId());
        relativeParams.leftMargin = DensityUtils.dp(context, 4);
        goodsLayout.addView(growthHint, relativeParams);

        growthValue = new TextView(context);
        growthValue.setId(View.generateViewId());
        growthValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        growthValue.setTextColor(Color.parseColor("#FFF3BB4B"));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthLabel.getId());
        goodsLayout.addView(growthValue, relativeParams);

        // Placed LEFT_OF the value, so the star always sits immediately before the growth number
        // at the right edge.
        growthStar = new ImageView(context);
        growthStar.setId(View.generateViewId());
        growthStar.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_star.png"));
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 16)
                , DensityUtils.dp(context, 16));
        relativeParams.addRule(RelativeLayout.LEFT_OF, growthValue.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, growthValue.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, growthValue.getId());
        relativeParams.rightMargin = DensityUtils.dp(context, 2);
        goodsLayout.addView(growthStar, relativeParams);

        // Unverified systems never show the coupon label or value; setHint also returns early for
        // them.
        if (!PayDataManager.getInstance().isSysVerified()) {
            couponTitle.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
        }

        // The growth row starts hidden and only setTitle with a non-empty title shows it.
        growthLabel.setVisibility(View.GONE);
        growthHint.setVisibility(View.GONE);
        growthStar.setVisibility(View.GONE);
        growthValue.setVisibility(View.GONE);
    }

    /**
     * Builds the "儲值方式" label below the goods block and, on the same baseline at the right, the
     * bordered box showing the current region with a drop-down arrow.
     */
    private void initPayTypeRow(Context context) {
        rechargeLabel = new TextView(context);
        rechargeLabel.setId(View.generateViewId());
        rechargeLabel.setTextColor(Color.parseColor("#FF1A1A1A"));
        rechargeLabel.setText(BaseLanguageUtils.getValue("儲值方式"));
        rechargeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors below goodsLayout's id, which initGoodsBlock must already have generated.
        relativeParams.addRule(RelativeLayout.BELOW, goodsLayout.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 20);
        contentLayout2.addView(rechargeLabel, relativeParams);

        // Clicking this box opens the region popup; its text is filled in by reset from the
        // current region.
        payTypeLayout = new LinearLayout(context);
        payTypeLayout.setOnClickListener(clickListener);
        payTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
        payTypeLayout.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF",
                "#FFE3E3E3", DensityUtils.dp(context, 1), DensityUtils.dp(context, 4)));
        payTypeLayout.setPadding(DensityUtils.dp(context, 8),
                DensityUtils.dp(context, 4),
                DensityUtils.dp(context, 8),
                DensityUtils.dp(context, 4));
        payTypeText = new TextView(context);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        payTypeText.setTextColor(Color.parseColor("#FF1A1A1A"));
        payTypeLayout.addView(payTypeText, linearParams);

        dropDownIcon = new ImageView(context);
        dropDownIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_drop_down.png"));
        linearParams = new LinearLayout.LayoutParams(DensityUtils.dp(context, 8),
                DensityUtils.dp(context, 8));
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = DensityUtils.dp(context, 4);
        payTypeLayout.addView(dropDownIcon, linearParams);

        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligns the box's bottom with the label's bottom so both line up even though the box has
        // extra padding.
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, rechargeLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.rightMargin = DensityUtils.dp(context, 12);
        contentLayout2.addView(payTypeLayout, relativeParams);
    }

    /**
     * Builds the fixed 120dp card at the bottom of contentLayout: a gold icon, the price with an
     * optional struck original to its left, a divider, and the full-width pay button.
     */
    private void initPayCard(Context context) {
        cardView = new CardView(context);
        cardView.setId(View.generateViewId());
        cardView.setBackgroundColor(Color.WHITE);
        cardView.setElevation(DensityUtils.dp(context, 6));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtils.dp(context, 120));
        // The card is pinned to the bottom, and the product panel is later anchored above its id.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(cardView, relativeParams);

        cardContent = new RelativeLayout(context);
        cardContent.setPadding(DensityUtils.dp(context, 20),
                0,
                DensityUtils.dp(context, 20),
                0);
        FrameLayout.LayoutParams cardContentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        cardView.addView(cardContent, cardContentLp);

        ImageView iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        iconView.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_gold.png"));
        relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dp(context, 16)
                , DensityUtils.dp(context, 20));
        relativeParams.topMargin = DensityUtils.dp(context, 12);
        cardContent.addView(iconView, relativeParams);

        priceText = new TextView(context);
        priceText.setId(View.generateViewId());
        priceText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        UiUtils.setTextBold(priceText);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 18));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        cardContent.addView(priceText, relativeParams);

        originalPriceText = new TextView(context);
        // OR-ing in the strike-through flag keeps the paint flags the view already has.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.setTextColor(Color.parseColor("#FFA3A3A3"));
        originalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 16));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.LEFT_OF, priceText.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, priceText.getId());
        relativeParams.rightMargin = DensityUtils.dp(context, 12);
        cardContent.addView(originalPriceText, relativeParams);

        DivLineView line = new DivLineView(context);
        line.setId(View.generateViewId());
        line.setLineColor("#FFE5E5E5");
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtils.dp(context, 1));
        relativeParams.addRule(RelativeLayout.BELOW, iconView.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 8);
        cardContent.addView(line, relativeParams);

        // The pay button starts in the theme colour; setSelected later switches between this look
        // and the disabled one.
        payButton = new IconTextButton(context);
        payButton.openShadowEffect(false);
        payButton.setGravity(Gravity.CENTER);
        UiUtils.setRadiusRectangle(payButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp(context, 24));
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(context, 14));
        payButton.setText(BaseLanguageUtils.getValue("確認支付"));
        payButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        payButton.setOnClickListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtils.dp(context, 36));
        relativeParams.addRule(RelativeLayout.BELOW, line.getId());
        relativeParams.topMargin = DensityUtils.dp(context, 16);
        cardContent.addView(payButton, relativeParams);
    }

    /**
     * The channel list fills contentLayout2 from under the "儲值方式" label to the bottom, with 4dp
     * top and bottom margins.
     */
    private void initMethodList(Context context){
        methodList = new ListView(context);
        methodList.setDividerHeight(0);
        methodList.setFooterDividersEnabled(false);
        methodList.setAnimationCacheEnabled(false);
        methodList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        methodList.setVerticalScrollBarEnabled(true);
        methodList.setScrollbarFadingEnabled(false);
        // Blocking descendant focus keeps focusable widgets inside rows from taking touches away
        // from the list's own item handling.
        methodList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
        relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchors below rechargeLabel's id, so initPayTypeRow must have run first.
        relativeParams.addRule(RelativeLayout.BELOW, rechargeLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.setMargins(0, DensityUtils.dp(context, 4), 0, DensityUtils.dp(context, 4));
        contentLayout2.addView(methodList, relativeParams);
    }

    /**
     * Builds the region drop-down: a 92x168dp bordered list inside a same-size focusable popup
     * that closes on outside touches. The popup is opened by the pay-type box click and closed by
     * reset.
     */
    private void initPopup(Context context) {
        popupContainer = new FrameLayout(context);
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        currencyList = new ListView(context);
        currencyList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        currencyList.setDividerHeight(0);
        currencyList.setFooterDividersEnabled(false);
        currencyList.setVerticalScrollBarEnabled(false);
        currencyList.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF",
                "#FFE3E3E3", DensityUtils.dp(context, 1),
                DensityUtils.dp(context, 8)));
        currencyList.setLayoutParams(new FrameLayout.LayoutParams(
                DensityUtils.dp(context, 92), DensityUtils.dp(context, 168)));
        // Re-selecting the current row is ignored. Otherwise the presenter is told first and
        // selectedIndex is updated after. For example, with selectedIndex 1, tapping row 1 does
        // nothing and tapping row 2 calls selectArea(context, 2) and then sets it to 2.
        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (selectedIndex == position) {
                    return;
                }

                presenter.selectArea(context, position);
                selectedIndex = position;
            }
        });
        // The list sits inside a FrameLayout container that becomes the popup's content view.
        popupContainer.addView(currencyList);

        // 创建 PopupWindow 实例
        popupWindow = new PopupWindow(popupContainer, DensityUtils.dp(context, 92),
                DensityUtils.dp(context, 168), true);
        // 设置 PopupWindow 的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置 PopupWindow 可获得焦点
        popupWindow.setFocusable(true);
        // 设置 PopupWindow 是否可以被外部触摸事件所关闭
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Only forwards the stored list; the adapter decides how to redraw.
     */
    private void refreshMethodList() {
        methodAdapter.setItems(payChannels);
    }

    /**
     * Reads the current region's currency code with no null check, so setPrice needs a current
     * region.
     */
    private String getCurrencySymbol() {
        String currencyCode = PayDataManager.getInstance().getCurrentArea().getCurrencyCode();
        // Case-insensitive: "TWD" or "twd" gives "NT$", while any other code is used as-is, so
        // "HKD" with price "100" displays "HKD100" with no space.
        return "TWD".equalsIgnoreCase(currencyCode) ? "NT$" : currencyCode;
    }

    /**
     * Despite its name this toggles the title-bar user-center dot. It is shown only when the
     * system is verified, a coupon object exists and it reports unclaimed entries; otherwise it is
     * hidden, and each outcome is logged.
     */
    private void updateCouponDot() {
        if (vipDot == null) {
            return;
        }

        // The conditions short-circuit left to right, so getCoupon() is not dereferenced when it
        // returns null.
        boolean shouldShow = PayDataManager.getInstance().isSysVerified() &&
                PayDataManager.getInstance().getCoupon() != null &&
                PayDataManager.getInstance().getCoupon().hasUnclaimed();
        if (shouldShow) {
            vipDot.setVisibility(View.VISIBLE);
            Ut.logBaseI("PayMainView", "有未领取优惠券，显示红点");
        } else {
            vipDot.setVisibility(View.GONE);
            Ut.logBaseI("PayMainView", "无未领取优惠券，隐藏红点");
        }
    }

    /**
     * Greys out and disables the coupon row, or restores it. The fields are null-checked so calls
     * before the goods block is built do nothing.
     */
    private void setCouponEnabled(boolean enable) {
        if (couponLayout == null || couponText == null) {
            return;
        }
        if (enable) {
            couponLayout.setClickable(true);
            couponText.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            // Making the row non-clickable stops the shared listener from opening the coupon list
            // for unsupported products.
            couponLayout.setClickable(false);
            couponText.setTextColor(Color.parseColor("#FFB4B4B4"));
        }
    }

    /**
     * Builds the region and channel adapters from current data and attaches them. It runs again on
     * every setTradeInfo call, replacing the earlier adapters.
     */
    private void bindAdapters(Context context) {
        currencyAdapter = new PayItemAdapter(context, PayDataManager.getInstance().getAreas());
        currencyList.setAdapter(currencyAdapter);
        // Scrolls the popup list to the first enabled region, using the same rule the constructor
        // uses for selectedIndex.
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            Region area = (Region) PayDataManager.getInstance().getAreas().get(i);
            if (area.isEnabled()) {
                currencyList.setSelection(i);
                break;
            }
        }

        // The method adapter is given tradeInfo, so the field must be assigned before this call,
        // as setTradeInfo does.
        methodAdapter = new PayChannelAdapter(context, tradeInfo);
        methodAdapter.setOnChannelClickListener(new PayChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(List<Product> list, int regionIndex, int channelIndex, boolean isPayMethod) {
                // Uses the outer view's context field rather than the method parameter, then
                // forwards the channel list, region index, channel index and the pay-method flag
                // unchanged to the presenter.
                presenter.onChannelClicked(PayMainView.this.context, list, regionIndex, channelIndex, isPayMethod);
            }
        });
        // The adapter is attached after its click listener is set, so rows are bound with the
        // listener in place.
        methodList.setAdapter(methodAdapter);
    }
}
