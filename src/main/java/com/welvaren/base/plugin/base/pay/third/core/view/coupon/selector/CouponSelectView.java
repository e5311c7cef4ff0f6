/*
 * Builds a white, bottom-aligned payment panel and forwards taps on it to a CouponListener. The
 * panel shows the pay channel's name, a coupon entry with an optional red dot, the product with
 * its price, a coupon selector row and a buy button. The constructor checks both arguments,
 * attaches the inherited frame to the root, then builds the four sections in a fixed order,
 * because each later section places itself below views made by an earlier one. After that the host
 * drives the panel only through setters: updatePrices rewrites the price texts and stores the
 * values the getters return, setCouponApplied switches the selector row between its hint icon and
 * its label with arrow, setSelectedCoupon changes that label, and setCouponSectionVisible hides
 * the coupon views and moves the buy button. Every tap handler checks the listener first, so taps
 * before setListener do nothing.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon.selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.common.RedDotView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

/**
 * 優惠券選擇視圖
 */
public class CouponSelectView extends AbstractPayView {
    
    /**
     * 優惠券相關回調
     */
    public interface CouponListener {
        /** 點擊優惠券橫欄 */
        void onCouponClick();
        /** 點擊選擇優惠券 */
        void onSelectCouponClick();
        /** 點擊提示圖標 */
        void onHintClick();
        /** 點擊購買按鈕 */
        void onBuyClick();
    }
    
    /**
     * Receives all four tap callbacks and stays null until setListener; every click handler checks
     * it before calling, so an unset listener just drops the taps.
     */
    private CouponListener listener;
    
    // 控件
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Scratch params shared by the build methods; a new instance is assigned here before each
     * addView call, so the reuse never makes two children share one params object.
     */
    private LinearLayout.LayoutParams linearParams;

    /**
     * Top band holding the channel title, the coupon entry row and a divider; it gets a generated
     * id because productLayout is placed below it.
     */
    private RelativeLayout titleLayout;
    private TextView titleText;
    
    // 優惠券橫欄
    private LinearLayout couponRow;
    private TextView couponLabel;
    /**
     * Created GONE, so it takes no room beside the label until setRedDotVisible(true); because it
     * sits inside couponRow it also disappears whenever setCouponSectionVisible(false) hides that
     * row.
     */
    private RedDotView redDot; // 紅點
    
    // 商品信息區域
    private RelativeLayout productLayout;
    private ImageView appIcon;
    private TextView productNameText;
    private TextView appNameText;
    private TextView priceText;
    /**
     * Struck-through earlier price under priceText; it starts with no text and only updatePrices
     * sets its text or hides it.
     */
    private TextView originalPriceText;
    
    // 選擇優惠券區域
    private TextView selectCouponTitle;
    /**
     * Right-hand selector row below the product band; setCouponApplied toggles its children, and
     * its own taps are passed on only while hintIcon is not visible.
     */
    private LinearLayout noCouponRow;
    private TextView noCouponText;
    private ImageView couponArrow;
    private ImageView hintIcon;
    /**
     * Anchor for the buy button while the coupon views are shown; setCouponSectionVisible moves
     * the button off it when they are hidden.
     */
    private View couponDivider; // 優惠券功能相關分隔線
    
    // 購買按鈕
    private IconTextButton buyButton;
    
    // 數據
    private WelvarenTradeInfo tradeInfo;
    /**
     * Supplies the title text; the constructor null-checks it together with tradeInfo, so the
     * build methods can dereference both.
     */
    private Product payChannel;
    /**
     * Prices as last normalized by updatePrices and returned by the getters; both stay null until
     * updatePrices is first called.
     */
    private String originalPrice;
    private String currentPrice;

    /**
     * Rejects a null trade or channel before any view is built, then attaches the frame and builds
     * the content. buildRoot runs right after super(context), so the inherited rootView and
     * frameLayout must already exist by then.
     */
    public CouponSelectView(Context context, WelvarenTradeInfo tradeInfo, Product payChannel) {
        super(context);
        if (tradeInfo == null) {
            throw new IllegalArgumentException("product cannot be null");
        }
        if (payChannel == null) {
            throw new IllegalArgumentException("channel cannot be null");
        }
        this.tradeInfo = tradeInfo;
        this.payChannel = payChannel;
        buildRoot(context);
        buildLayout(context);
    }

    /**
     * Supplies a root that fills the parent's width, wraps its content's height and sits against
     * the parent's bottom edge when the parent is a RelativeLayout.
     */
    @Override
    protected android.widget.RelativeLayout createRootLayout(Context context) {
        android.widget.RelativeLayout layout = new android.widget.RelativeLayout(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 垂直底部
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * Gives the inherited frameLayout full width and wrapped height and adds it to rootView; the
     * constructor calls this once, before buildLayout.
     */
    @Override
    protected void buildRoot(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        frameLayout.setLayoutParams(layoutParams);
        rootView.addView(frameLayout);
    }

    /**
     * Does nothing here; all views are built in the constructor, and later changes come through
     * the public setters.
     */
    @Override
    public void setUp() {

    }
    
    /**
     * 設置監聽器
     */
    public void setListener(CouponListener listener) {
        // Replaces any earlier listener; passing null turns all four callbacks off, because each
        // click handler checks for null.
        this.listener = listener;
    }
    
    /**
     * Order matters: buildProductSection anchors below titleLayout, buildNoCouponSection below
     * productLayout, and buildBuyButton below couponDivider, so calling a builder before the one
     * that creates its anchor would dereference a null field.
     */
    private void buildLayout(Context context) {
        // contentLayout comes from AbstractPayView and is painted white before the sections are
        // added to it.
        contentLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        buildCouponSection(context);
        buildProductSection(context);
        buildNoCouponSection(context);
        buildBuyButton(context);
    }
    
    /**
     * 構建優惠券橫欄（可用優惠券）
     */
    private void buildCouponSection(Context context) {
        // 1、頂部區域
        titleLayout = new RelativeLayout(context);
        titleLayout.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.addView(titleLayout, layoutParams);

        // 1、1 左側：渠道名稱
        titleText = new TextView(context);
        // This id is needed by the divider's BELOW rule at the end of this method.
        titleText.setId(View.generateViewId());
        if (payChannel != null) {
            titleText.setText(payChannel.getName());
        }

        // Sizes are converted from dp to pixels and passed as COMPLEX_UNIT_PX, so text size tracks
        // screen density but not the user's font-scale setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        titleText.setTextColor(Color.parseColor("#FF1A1A1A"));
        UiUtils.setTextBold(titleText);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16);
        titleLayout.addView(titleText, layoutParams);

        // 2、1 單行橫向：文字 + 紅點
        couponRow = new LinearLayout(context);
        couponRow.setId(View.generateViewId());
        couponRow.setOrientation(LinearLayout.HORIZONTAL);
        couponRow.setGravity(Gravity.CENTER_VERTICAL);

        // 2、2 添加點擊事件
        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the row, on the label or on the red dot, reports
                // onCouponClick, since neither child has its own click listener.
                if (listener != null) {
                    listener.onCouponClick();
                }
            }
        });

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pinned top-right with the same 16dp top margin as the title, so the entry row lines up
        // with the channel name.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);

        titleLayout.addView(couponRow, layoutParams);

        couponLabel = new TextView(context);
        couponLabel.setText(BaseLanguageUtils.getValue("領取優惠券"));
        couponLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        couponLabel.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));

        linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        couponRow.addView(couponLabel, linearParams);

        redDot = new RedDotView(context);
        linearParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 6),
                DensityUtil.dp2px(context, 6));
        // TOP gravity plus a 2dp top margin lift the 6dp dot toward the label's upper edge instead
        // of centering it like the row's other children.
        linearParams.gravity = Gravity.TOP;
        linearParams.leftMargin = DensityUtil.dp2px(context, 4);
        linearParams.topMargin = DensityUtil.dp2px(context, 2);
        couponRow.addView(redDot, linearParams);

        // 默認隱藏紅點
        redDot.setVisibility(View.GONE);

        // 2、3 分割線
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#FFE3E3E3"));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 1));
        // titleText sits at the top left, so this divider ends up 16dp below the title text and
        // spans the full title width.
        layoutParams.addRule(RelativeLayout.BELOW, titleText.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        titleLayout.addView(view, layoutParams);
    }
    
    /**
     * 構建商品信息區域
     */
    private void buildProductSection(Context context) {
        // 商品信息區域（固定顯示）
        productLayout = new RelativeLayout(context);
        productLayout.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts 36dp below the whole title band, including that band's bottom divider.
        layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 36);
        contentLayout.addView(productLayout, layoutParams);

        // 1、1 應用圖標
        appIcon = new ImageView(context);
        appIcon.setId(View.generateViewId());
        appIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 1、2 設置圓角大小8dp，背景色為灰色
        UiUtils.setRadiusRectangle(appIcon, "#FFF5F5F5",  DensityUtil.dp2px(context, 8));

        // 1、3 設置應用圖標
        Drawable appIconDrawable = Ut.getAppIcon(context);
        if (appIconDrawable != null) {
            appIcon.setImageDrawable(appIconDrawable);
        }

        // 1、4 設置圖標大小與左側外邊距
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 36),
                DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16);
        productLayout.addView(appIcon, layoutParams);

        // 2、1 產品名稱
        productNameText = new TextView(context);
        productNameText.setId(View.generateViewId());
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        productNameText.setTextColor(Color.parseColor("#FF1A1A1A"));
        UiUtils.setTextBold(productNameText);
        // tradeInfo was null-checked in the constructor, so its fields can be read directly; a
        // null productName just shows as empty text.
        productNameText.setText(tradeInfo.productName);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts 12dp right of the icon and level with its top edge; the app name line is then
        // stacked below it.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, appIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, appIcon.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 12);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        productLayout.addView(productNameText, layoutParams);

        // 2、2 應用名稱
        appNameText = new TextView(context);
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        appNameText.setTextColor(Color.parseColor("#FFA3A3A3"));
        appNameText.setText(Ut.getAppName(context));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, appIcon.getId());
        layoutParams.addRule(RelativeLayout.BELOW, productNameText.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 12);
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        productLayout.addView(appNameText, layoutParams);

        // 3、1 當前價格
        priceText = new TextView(context);
        priceText.setId(View.generateViewId());
        // The first price text uses the default currency and the trade's money; updatePrices later
        // rebuilds it with the current area's currency code, but leaves it as is when given an
        // empty current price.
        priceText.setText(PayDataManager.getInstance().getDefaultCurrency() + " " + tradeInfo.money);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        priceText.setTextColor(Color.parseColor("#FF1A1A1A"));
        UiUtils.setTextBold(priceText);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, appIcon.getId());
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        productLayout.addView(priceText, layoutParams);

        // 3、2 原始價格（刪除線，如果有優惠券則顯示）
        originalPriceText = new TextView(context);
        originalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        originalPriceText.setTextColor(Color.parseColor("#FFA3A3A3"));
        // 設置刪除線
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right-aligned directly under the price, so the discounted and original prices stack in
        // the top-right corner.
        layoutParams.addRule(RelativeLayout.BELOW, priceText.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        productLayout.addView(originalPriceText, layoutParams);

        // 4、1 分割線
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#FFE3E3E3"));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 1));
        // The divider hangs 36dp below the 36dp icon, so its position depends only on the icon and
        // not on the lengths of the text lines.
        layoutParams.addRule(RelativeLayout.BELOW, appIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 36);
        productLayout.addView(view, layoutParams);
    }
    
    /**
     * 構建無優惠券橫欄
     */
    private void buildNoCouponSection(Context context) {
        // 1、1 選擇優惠券標題
        selectCouponTitle = new TextView(context);
        selectCouponTitle.setId(View.generateViewId());
        selectCouponTitle.setText(BaseLanguageUtils.getValue("選擇優惠券"));
        selectCouponTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        selectCouponTitle.setTextColor(Color.parseColor("#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title and the selector row both sit 16dp below the product band, one on each side,
        // so they share a line.
        layoutParams.addRule(RelativeLayout.BELOW, productLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16);
        contentLayout.addView(selectCouponTitle, layoutParams);

        // 2、1 右側：不使用優惠券（如果用戶選中了優惠券，則顯示優惠券名稱）
        noCouponRow = new LinearLayout(context);
        noCouponRow.setId(View.generateViewId());
        noCouponRow.setOrientation(LinearLayout.HORIZONTAL);
        noCouponRow.setGravity(Gravity.CENTER_VERTICAL);

        // 1、2 添加點擊事件
        noCouponRow.setOnClickListener(new View.OnClickListener() {
            // Forwarding depends on the hint icon's visibility, so row taps reach
            // onSelectCouponClick only after setCouponApplied(false); under the default
            // setCouponApplied(true) from the build they are ignored.
            @Override
            public void onClick(View v) {
                // 如果有提示，不允许点击
                if(listener != null && (hintIcon == null || hintIcon.getVisibility() != View.VISIBLE)) {
                    listener.onSelectCouponClick();
                }
            }
        });

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, productLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        contentLayout.addView(noCouponRow, layoutParams);

        noCouponText = new TextView(context);
        // Default label; setSelectedCoupon later swaps in a coupon name or restores this text.
        noCouponText.setText(BaseLanguageUtils.getValue("不使用優惠券"));
        noCouponText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
        noCouponText.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));

        linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noCouponRow.addView(noCouponText, linearParams);

        couponArrow = new ImageView(context);
        couponArrow.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_coupon_right.png"));
        linearParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 10),
                DensityUtil.dp2px(context, 16));
        linearParams.leftMargin = DensityUtil.dp2px(context, 4);
        noCouponRow.addView(couponArrow, linearParams);

        hintIcon = new ImageView(context);
        hintIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_hint.png"));
        // The hint icon has its own click listener, so a tap on it goes to onHintClick and not to
        // the row's handler.
        hintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onHintClick();
                }
            }
        });
        linearParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 16),
                DensityUtil.dp2px(context, 16));
        linearParams.leftMargin = DensityUtil.dp2px(context, 4);
        noCouponRow.addView(hintIcon, linearParams);

        // 2、2 分割線
        couponDivider = new View(context);
        couponDivider.setId(View.generateViewId());
        couponDivider.setBackgroundColor(Color.parseColor("#FFE3E3E3"));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 1));
        // Anchored 16dp under selectCouponTitle and inset 16dp on both sides; buildBuyButton then
        // places the button below this divider.
        layoutParams.addRule(RelativeLayout.BELOW, selectCouponTitle.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 16);
        contentLayout.addView(couponDivider, layoutParams);

        // 默认显示提示图标，隐藏文字和箭头
        setCouponApplied(true);
    }
    
    /**
     * 構建購買按鈕
     */
    private void buildBuyButton(Context context) {
        buyButton = new IconTextButton(context);
        buyButton.setId(View.generateViewId());
        buyButton.setText(BaseLanguageUtils.getValue("購買"));
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));

        buyButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        buyButton.setGravity(Gravity.CENTER);

        // Every color argument is the same configured button color; the 20dp value is converted to
        // pixels like every other size here.
        buyButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                PayUiConfig.COLOR_MAIN_CHANNEL_P_BTN,
                PayUiConfig.COLOR_MAIN_CHANNEL_P_BTN,
                PayUiConfig.COLOR_MAIN_CHANNEL_P_BTN,
                0,
                DensityUtil.dp2px(context, 20)));

        buyButton.openShadowEffect(true);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onBuyClick();
                }
            }
        });

        // 添加到布局
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 36));

        // Initial anchor below couponDivider; setCouponSectionVisible swaps only this BELOW rule,
        // and the 32dp side and 16dp vertical margins stay.
        layoutParams.addRule(RelativeLayout.BELOW, couponDivider.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 32);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 32);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 16);
        contentLayout.addView(buyButton, layoutParams);
    }
    
    /**
     * 設置紅點顯示/隱藏
     * @param visible true 顯示，false 隱藏
     */
    public void setRedDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden dot frees its 6dp width and 4dp margin and the
        // label moves to the row's right edge.
        if (redDot != null) {
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 設置是否使用優惠券
     * @param isUse true 使用優惠券（顯示提示按鈕），false 不使用優惠券（顯示箭頭）
     */
    public void setCouponApplied(boolean isUse) {
        // true leaves only the hint icon in the selector row, and since the row's tap handler
        // checks that icon, row taps stop; false shows the label and arrow and lets row taps reach
        // onSelectCouponClick. The hint icon's own taps work whenever it is visible.
        if (isUse) {
            // 使用優惠券：顯示提示按鈕，隱藏箭頭
            if (hintIcon != null) {
                hintIcon.setVisibility(View.VISIBLE);
            }
            if (noCouponText != null) {
                noCouponText.setVisibility(View.GONE);
            }
            if (couponArrow != null) {
                couponArrow.setVisibility(View.GONE);
            }
        } else {
            // 不使用優惠券：隱藏提示按鈕，顯示箭頭
            if (hintIcon != null) {
                hintIcon.setVisibility(View.GONE);
            }
            if (noCouponText != null) {
                noCouponText.setVisibility(View.VISIBLE);
            }
            if (couponArrow != null) {
                couponArrow.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 設置價格信息
     * @param currentPrice 當前價格（折扣後的價格）
     * @param originalPrice 原始價格
     */
    public void updatePrices(String currentPrice, String originalPrice) {
        // The currency code is read from the current area on every call, so a change of area shows
        // at the next update.
        String c = PayDataManager.getInstance().getCurrentArea().getCurrencyCode();

        // Normalizes the stored pair: ("8.00", "10.00") stores original "10.00" and current
        // "8.00"; ("10.00", null) makes the single price the original and stores an empty current
        // price.
        if (!Ut.isStringEmpty(originalPrice)) {
            this.originalPrice = originalPrice;
            this.currentPrice = currentPrice;
        } else {
            this.originalPrice = currentPrice;
            this.currentPrice = "";
        }

        // The display uses the arguments, not the normalized fields; an empty current price leaves
        // the previous price text in place.
        if (priceText != null) {
            if (!Ut.isStringEmpty(currentPrice)) {
                priceText.setText(c + " " + currentPrice);
            }
        }
        
        if (originalPriceText != null) {
            // The strikethrough shows only when both arguments are non-empty and differ as
            // strings: ("8.00", "10.00") shows the code plus "10.00" struck out under "8.00",
            // while ("10.00", "10.00") or ("10.00", null) hides it; "10.0" and "10.00" count as
            // different.
            if (!Ut.isStringEmpty(originalPrice) && !Ut.isStringEmpty(currentPrice) && !originalPrice.equals(currentPrice)) {
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(c + " " + originalPrice);
            } else {
                originalPriceText.setVisibility(View.GONE);
            }
        }
    }

    public String getOriginalPrice() {
        // After a one-price update this holds that single price; it is null before any update.
        return originalPrice;
    }

    public String getCurrentPrice() {
        // An empty string after an update without an original price, and null before any update.
        return currentPrice;
    }

    /**
     * 設置選中的優惠券（用於顯示優惠券名稱）
     * @param coupon 優惠券信息，如果為 null 或無效則顯示"不使用優惠券"
     */
    public void setSelectedCoupon(CouponInfo coupon) {
        // Only the label's text changes, not its visibility, so a coupon name appears only while
        // setCouponApplied(false) keeps noCouponText shown. A null, expired or unnamed coupon
        // falls back to the localized no-coupon label.
        if (noCouponText != null) {
            if (coupon == null || coupon.isExpired() || Ut.isStringEmpty(coupon.getCouponName())) {
                // 沒有優惠券或優惠券無效，顯示"不使用優惠券"
                noCouponText.setText(BaseLanguageUtils.getValue("不使用優惠券"));
            } else {
                // 顯示優惠券名稱
                noCouponText.setText(coupon.getCouponName());
            }
        }
    }

    /**
     * 設置優惠券功能相關視圖的顯示/隱藏
     * @param visible true 顯示，false 隱藏
     */
    public void setCouponSectionVisible(boolean visible) {
        // Hides or shows the entry row with its red dot, the selector title and row, and their
        // divider; the channel title and the title band's divider always stay visible.
        int visibility = visible ? View.VISIBLE : View.GONE;
        
        // 隱藏/顯示優惠券橫欄
        if (couponRow != null) {
            couponRow.setVisibility(visibility);
        }
        
        // 隱藏/顯示"选择优惠券"标题
        if (selectCouponTitle != null) {
            selectCouponTitle.setVisibility(visibility);
        }
        
        // 隱藏/顯示不使用優惠券橫欄
        if (noCouponRow != null) {
            noCouponRow.setVisibility(visibility);
        }
        
        // 隱藏/顯示優惠券功能相關分隔線
        if (couponDivider != null) {
            couponDivider.setVisibility(visibility);
        }

        // 更新購買按鈕的位置（如果隱藏了優惠券視圖，需要調整購買按鈕的位置）
        if (buyButton != null) {
            // The button keeps its margins; only its BELOW anchor changes below, and removing the
            // old rule first leaves exactly one anchor.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyButton.getLayoutParams();
            if (layoutParams != null) {
                // 移除原有的 BELOW 規則
                layoutParams.removeRule(RelativeLayout.BELOW);
                // 根據可見性設置新的 BELOW 規則
                if (visible) {
                    // couponDivider is visible again in this branch, so showing the coupon views
                    // puts the button back where the build placed it.
                    layoutParams.addRule(RelativeLayout.BELOW, couponDivider.getId());
                } else {
                    // 如果優惠券視圖隱藏了，購買按鈕應該在商品區域下方（selectCouponTitle 也會被隱藏）
                    layoutParams.addRule(RelativeLayout.BELOW, productLayout.getId());
                }

                // Setting the params again requests a new layout, so the changed anchor takes
                // effect.
                buyButton.setLayoutParams(layoutParams);
            }
        }
    }

}
