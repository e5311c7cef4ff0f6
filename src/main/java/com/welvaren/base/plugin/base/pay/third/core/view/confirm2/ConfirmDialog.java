/*
 * Builds a bottom sheet, 380dp tall with rounded top corners, that shows the product name in a
 * header, a localized tip, an optional conversion line and a confirm button. The constructor
 * stores the trade, product and amount, then builds the header, frame, body and footer, and sets
 * up the slide animations. Clicks on the confirm button and the close icon go through one listener
 * to a ConfirmPresenter, which exists only once setCallback has run; back presses are forwarded to
 * it too. The body text depends on CurrencyUtil.isPlatMoney, the voucher flag and the exchange
 * rate held by PayDataManager.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

/**
 * Bottom sheet that asks the user to confirm a card payment.
 */
public class ConfirmDialog extends AbstractPayView implements ConfirmPageView {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeIcon;
    /**
     * Scratch params reused by every builder; each step assigns a fresh instance before adding
     * rules, so no rules carry over from one view to the next.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private Button confirmButton;
    private ConfirmPresenter presenter;

    /**
     * Kept for the click listener, which passes them unchanged to ConfirmPresenter.confirmPay.
     */
    private final WelvarenTradeInfo tradeInfo;
    private final Product payOrder;
    private final String amount;

    public ConfirmDialog(final Context context, WelvarenTradeInfo tradeInfo, Product payOrder, String amount) {
        super(context);

        // Assigned before the build steps because buildHeader reads the product name and buildBody
        // reads tradeInfo and amount; clickListener, a field initializer, is already set here
        // because Java runs initializers right after super returns.
        this.tradeInfo = tradeInfo;
        this.payOrder = payOrder;
        this.amount = amount;

        buildHeader(context);
        buildRoot(context);
        buildBody(context);
        buildFooter(context);
        initAnimations(context);
    }


    @Override
    public void setCallback(PayView viewCallback) {
        super.setCallback(viewCallback);
        // The presenter is created after the superclass call and is handed panelCallback; until
        // this runs presenter is null, which onBackPressed guards against.
        presenter = new ConfirmPresenter(this, panelCallback);
    }

    @Override
    public void setUp() {

    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setId(1004);
        // The 380dp height matches the distance both animations translate, so the sheet starts and
        // ends fully below its resting place; change these values together.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.toPxRound(context, 380.0F)));

        // White fill with two 12dp radii followed by two zero radii.
        UiUtils.setRadiusRectangle(rootView, "#FFFFFFFF",
                DensityUtils.toPxRound(context, 12.0F), DensityUtils.toPxRound(context, 12.0F), 0, 0);

        return rootView;
    }

    @Override
    protected void buildRoot(Context context) {
        // Zero height plus BELOW the header id and ALIGN_PARENT_BOTTOM makes the frame stretch
        // over the height left between header and bottom, 380dp minus the 48dp header.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10401);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.setLayoutParams(layoutParams);
        rootView.addView(frameLayout);
    }

    private void buildHeader(final Context context) {
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setId(10401);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.toPxRound(context, 48.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(layoutParams);
        rootView.addView(headerView);

        closeIcon = new ImageView(context);
        closeIcon.setOnClickListener(clickListener);
        closeIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        // A 12dp square icon, vertically centered, 24dp from the left edge.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.toPxRound(context, 12.0F), DensityUtils.toPxRound(context, 12.0F));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.toPxRound(context, 24.0F);
        closeIcon.setLayoutParams(layoutParams);
        headerView.addView(closeIcon);

        titleView = new TextView(context);
        titleView.setTextSize(18.0F);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(payOrder.getName());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerView.addView(titleView, layoutParams);
    }

    private void buildBody(final Context context) {
        TextView bodyTipTitle = new TextView(context);
        bodyTipTitle.setId(10406);
        bodyTipTitle.setTextSize(18.0F);
        bodyTipTitle.setTextColor(Color.parseColor("#FF1A1A1A"));
        bodyTipTitle.setText(BaseLanguageUtils.getValue("溫馨提示"));
        // Zero width with both parent edges aligned lets the margins set the width: the full width
        // less 32dp on each side.
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10401);
        layoutParams.topMargin = DensityUtils.toPxRound(context, 20.0F);
        layoutParams.leftMargin = DensityUtils.toPxRound(context, 32.0F);
        layoutParams.rightMargin = DensityUtils.toPxRound(context, 32.0F);
        contentLayout.addView(bodyTipTitle, layoutParams);

        TextView bodyTipContent = new TextView(context);
        bodyTipContent.setId(10407);
        bodyTipContent.setTextSize(14.0F);
        bodyTipContent.setTextColor(Color.parseColor("#FFA3A3A3"));

        // Three cases: platform money fills the %s with the literal coin, the voucher flag uses a
        // fixed text with no placeholder, and otherwise the rate unit from PayDataManager fills
        // the %s.
        if (CurrencyUtil.isPlatMoney(tradeInfo)) {
            bodyTipContent.setText(
                    String.format(
                            BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                            "coin"));
        } else {
            // 渠道是否使用代金券改写内容
            if (WelvarenLocalConfig.sUseVouchers) {
                bodyTipContent.setText(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
            } else {
                bodyTipContent.setText(String.format(
                        BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"),
                        PayDataManager.getInstance().getRateUnit()));
            }
        }

        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning to both edges of 10406 gives this text the same left and right bounds as the
        // tip title.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10406);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10406);
        layoutParams.addRule(RelativeLayout.BELOW, 10406);
        layoutParams.topMargin = DensityUtils.toPxRound(context, 8.0F);
        contentLayout.addView(bodyTipContent, layoutParams);

        subtitleView = new TextView(context);
        subtitleView.setId(10408);
        subtitleView.setTextSize(14.0F);
        subtitleView.setTextColor(Color.parseColor("#FFCB200F"));

        if (CurrencyUtil.isPlatMoney(tradeInfo)) {
            subtitleView.setVisibility(View.VISIBLE);
            // Example: amount 100, an area named A and getAmountInCents returning 300 give "100A =
            // 300coin"; spaces appear only around the equals sign.
            subtitleView.setText(amount + PayDataManager.getInstance().getCurrentArea().getName() + " = "
                            + PayDataManager.getInstance().getAmountInCents(tradeInfo) + "coin");

        } else {
            // The rate line shows only when an exchange rate is set and vouchers are off;
            // INVISIBLE rather than GONE keeps its space in the layout.
            if (!Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate()) && !WelvarenLocalConfig.sUseVouchers) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(amount + PayDataManager.getInstance().getCurrentArea().getName() + " = "
                        + PayDataManager.getInstance().getExchangeRate() + PayDataManager.getInstance().getRateUnit());
            } else {

                subtitleView.setVisibility(View.INVISIBLE);
            }
        }

        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10407);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10407);
        layoutParams.addRule(RelativeLayout.BELOW, 10407);
        layoutParams.topMargin = DensityUtils.toPxRound(context, 4.0F);
        contentLayout.addView(subtitleView, layoutParams);
    }

    private void buildFooter(final Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton,
                PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.toPxRound(context, 24.0F));
        confirmButton.setTextSize(18.0F);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Zero width with both parent edges aligned gives the full width less 48dp on each side;
        // the button sits 24dp above the bottom of contentLayout.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.toPxRound(context, 44.0F));
        layoutParams.leftMargin = DensityUtils.toPxRound(context, 48.0F);
        layoutParams.rightMargin = DensityUtils.toPxRound(context, 48.0F);
        layoutParams.bottomMargin = DensityUtils.toPxRound(context, 24.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        contentLayout.addView(confirmButton);
    }

    private void initAnimations(Context context) {
        // Slides up from 380dp below to its resting place in 200 ms; setFillAfter keeps the final
        // position after the animation ends.
        enterAnimation = new TranslateAnimation(0, 0, DensityUtils.toPxRound(context, 380.0F), 0);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);

        // Mirror of the enter animation, ending 380dp below so the sheet leaves fully out of
        // sight.
        exitAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.toPxRound(this.context, 380.0F));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are told apart by identity, so only these two views trigger anything; confirm
            // hands over the values the constructor stored.
            if (view == confirmButton) {
                presenter.confirmPay(context, tradeInfo, amount, payOrder);
            } else if (view == closeIcon) {
                presenter.onClose();
            }
        }
    };
}
