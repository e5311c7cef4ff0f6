/*
 * Builds the card-payment confirm panel in code. It has a header with a close icon and the product
 * name, serial and password fields, hint and rate texts chosen by currency and voucher settings, a
 * confirm button, and slide animations. The constructor fills the inherited rootView, frameLayout
 * and contentLayout. The presenter exists only after setCallback runs. Both buttons share one
 * listener that hands work to ConfirmPayPresenter. Confirm passes the typed serial and password
 * with the trade info and product, and close asks the presenter whether to pop a page or close.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

public class ConfirmPayView extends AbstractPayView implements ConfirmPayContract {
    /**
     * The product being paid. Its name titles the header, and the presenter picks the card flow
     * from its pay channel.
     */
    private final Product payOrder;
    private final WelvarenTradeInfo tradeInfo;
    /**
     * Used only as the leading text of the rate line, before the currency code.
     */
    private final String productName;


    private ConfirmPayPresenter presenter;

    private ImageView closeButton;
    private Button confirmButton;
    private TextView titleView;
    private EditText serialInput;
    private EditText passwordInput;
    private TextView rateText;
    /**
     * Scratch params shared by every builder method. Each block assigns a fresh instance before
     * setting rules, so no two views share one params object.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public ConfirmPayView(Context context,
                          WelvarenTradeInfo tradeInfo,
                          Product order,
                          String productName) {
        super(context);

        this.tradeInfo = tradeInfo;
        this.payOrder = order;
        this.productName = productName;

        // payOrder must already be set, since addHeader reads its name for the title.
        // clickListener is already assigned because field initializers run right after
        // super(context) returns.
        addHeader(context);
        buildRoot(context);
        buildForm(context);
        initAnimations(context);
    }

    @Override
    public void setCallback(PayView callback) {
        super.setCallback(callback);

        // A new presenter is built on every call, bound to this view and to the inherited
        // panelCallback rather than to the raw argument.
        presenter = new ConfirmPayPresenter(this, panelCallback);
    }

    // 根布局：平板铺满，手机固定高度，顶部两角为圆角
    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setId(1003);
        if (Ut.isTabletDevice(context)) {
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Phones get 396dp, the same distance initAnimations slides by, so on phones the panel
            // enters and leaves by exactly its own height.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 396)));
        }

        UiUtils.setRadiusRectangle(rootView, "#FFFFFFFF", DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12), 0, 0);

        return rootView;
    }

    @Override
    protected void buildRoot(Context context) {

        // A height of 0 with BELOW the header and ALIGN_PARENT_BOTTOM stretches the frame from the
        // header's bottom to the root's bottom. On a phone that is 396 - 48 = 348dp.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);

        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        frameLayout.setLayoutParams(layoutParams);

        rootView.addView(frameLayout);
    }

    @Override
    public void setUp() {
        // Before setCallback this does nothing. After it, the panel closes if a card flow was
        // started and otherwise pops a page.
        if (presenter != null) {
            presenter.refreshView();
        }
    }

    /**
     * One listener serves both buttons, told apart by identity against the stored views. Any other
     * view given this listener would do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == confirmButton) {
                // Both fields are read when the click happens, and their text is passed as typed,
                // with no trimming or checks here.
                presenter.startPay(context,
                        serialInput.getText().toString(),
                        passwordInput.getText().toString(),
                        tradeInfo, payOrder);
            } else if (view == closeButton) {
                // With no back stack the presenter closes at once. Otherwise it closes or pops
                // depending on whether a card flow was started.
                presenter.checkState();
            }
        }
    };

    private void addHeader(Context context) {

        RelativeLayout header = new RelativeLayout(context);
        // Id 10301 is the anchor that buildRoot places the frame below.
        header.setId(10301);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        header.setLayoutParams(layoutParams);

        rootView.addView(header);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        Drawable backImage = BaseResourceUtils.getDrawable("ic_close.png");
        closeButton.setImageDrawable(backImage);
        // The icon is a 12dp square, centred vertically and set 24dp in from the left edge.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 12),
                DensityUtils.dip2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 24);
        closeButton.setLayoutParams(layoutParams);
        header.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        // The title uses the product's own name, not the productName argument.
        titleView.setText(payOrder.getName());
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, layoutParams);
    }

    private void buildForm(Context context) {
        // This lets the container itself hold focus, so an input field need not be the focused
        // view when the panel opens.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        // Views are chained by id. Each is placed BELOW the previous one (10302 to 10308, then the
        // button) and copies its left and right edges, so inserting a field means rewiring the
        // next view's rules.
        addSerialField(context);
        addPasswordField(context);
        addHintTexts(context);
        addConfirmButton(context);
    }

    //序號
    private void addSerialField(Context context) {

        TextView serialView = new TextView(context);
        serialView.setId(10302);
        serialView.setTextSize(18);
        serialView.setTextColor(Color.parseColor("#FF1A1A1A"));
        // The label text is looked up by key through BaseLanguageUtils, like the panel's other
        // fixed labels.
        serialView.setText(BaseLanguageUtils.getValue("序號"));

        // Width 0 with both parent edges set makes the label span the content width less 32dp per
        // side. Every later field copies these edges through ALIGN_LEFT and ALIGN_RIGHT.
        layoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10301);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 32);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 32);

        contentLayout.addView(serialView, layoutParams);

        serialInput = new EditText(context);
        // The serial field is single-line with no input type set, so it shows plain text.
        serialInput.setSingleLine();
        serialInput.setId(10303);
        UiUtils.setRadiusRectangle(serialInput, "#FFEDEDED", DensityUtils.dip2px(context, 16));
        serialInput.setTextSize(16);
        serialInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        serialInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        serialInput.setPadding(DensityUtils.dip2px(context, 12), 0, DensityUtils.dip2px(context, 12), 0);

        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dip2px(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10302);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10302);
        layoutParams.addRule(RelativeLayout.BELOW, 10302);
        layoutParams.topMargin = DensityUtils.dip2px(context, 4);

        contentLayout.addView(serialInput, layoutParams);
    }

    //密碼
    private void addPasswordField(Context context) {
        TextView pwdTextView = new TextView(context);
        pwdTextView.setId(10304);
        pwdTextView.setTextSize(18);
        pwdTextView.setTextColor(Color.parseColor("#FF1A1A1A"));
        pwdTextView.setText(BaseLanguageUtils.getValue("密碼"));

        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10303);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10303);
        layoutParams.addRule(RelativeLayout.BELOW, 10303);
        layoutParams.topMargin = DensityUtils.dip2px(context, 12);

        contentLayout.addView(pwdTextView, layoutParams);

        passwordInput = new EditText(context);
        passwordInput.setSingleLine();
        passwordInput.setId(10305);
        passwordInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        UiUtils.setRadiusRectangle(passwordInput, "#FFEDEDED", DensityUtils.dip2px(context, 16));
        passwordInput.setTextSize(16);
        // The password variation masks typed characters, unlike the serial field above.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextColor(Color.parseColor("#FFA3A3A3"));
        passwordInput.setPadding(DensityUtils.dip2px(context, 12), 0, DensityUtils.dip2px(context, 12), 0);

        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dip2px(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10304);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10304);
        layoutParams.addRule(RelativeLayout.BELOW, 10304);
        layoutParams.topMargin = DensityUtils.dip2px(context, 4);

        contentLayout.addView(passwordInput, layoutParams);
    }

    //溫馨提示
    private void addHintTexts(Context context) {

        TextView note = new TextView(context);
        note.setId(10306);
        note.setTextSize(14);
        note.setTextColor(Color.parseColor("#FF1A1A1A"));
        note.setText(BaseLanguageUtils.getValue("溫馨提示"));

        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10305);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10305);
        layoutParams.addRule(RelativeLayout.BELOW, 10305);
        // A 20dp gap separates the hint block from the password input, larger than the 4dp and
        // 12dp gaps inside the form.
        layoutParams.topMargin = DensityUtils.dip2px(context, 20);

        contentLayout.addView(note, layoutParams);

        TextView note2 = new TextView(context);
        note2.setId(10307);
        note2.setTextSize(12);
        note2.setTextColor(Color.parseColor("#FFA3A3A3"));
        // There are three cases. Platform money fills %s with "coin". Otherwise the voucher flag
        // selects fixed voucher text, and with the flag off the rate unit from PayDataManager
        // fills %s.
        if (CurrencyUtil.isPlatMoney(tradeInfo)) {
            note2.setText(String.format(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), "coin"));
        } else {
            if (WelvarenLocalConfig.sUseVouchers) {
                note2.setText(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或超出商品定價部分，都將以固定比例折算為代金券存入當前角色。"));
            } else {
                note2.setText(String.format(BaseLanguageUtils.getValue("若點卡支付金額不足以支付本次商品，或者超出商品定價部分，都將以固定比例折算為%s存入當前角色"), PayDataManager.getInstance().getRateUnit()));
            }
        }
        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10306);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10306);
        layoutParams.addRule(RelativeLayout.BELOW, 10306);
        layoutParams.topMargin = DensityUtils.dip2px(context, 8);

        contentLayout.addView(note2, layoutParams);

        rateText = new TextView(context);
        rateText.setId(10308);
        rateText.setTextSize(12);
        rateText.setTextColor(Color.parseColor("#FFCB200F"));

        if (CurrencyUtil.isPlatMoney(tradeInfo)) {
            rateText.setVisibility(View.VISIBLE);
            // Example: productName "150", currency code "TWD" and an amount of 1500 give "150TWD =
            // 1500coin". This branch uses getAmountInCents, and the next one uses the exchange
            // rate plus its rate unit.
            rateText.setText(productName + PayDataManager.getInstance().getCurrentArea().getCurrencyCode() + " = " + PayDataManager.getInstance().getAmountInCents(tradeInfo) + "coin");
        } else if (!Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate()) && !WelvarenLocalConfig.sUseVouchers) {
            rateText.setVisibility(View.VISIBLE);
            rateText.setText(productName + PayDataManager.getInstance().getCurrentArea().getCurrencyCode() + " = " +
                    PayDataManager.getInstance().getExchangeRate() + PayDataManager.getInstance().getRateUnit());
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the button placed below 10308
            // stays where it is.
            rateText.setVisibility(View.INVISIBLE);
        }


        layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10307);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10307);
        layoutParams.addRule(RelativeLayout.BELOW, 10307);
        layoutParams.topMargin = DensityUtils.dip2px(context, 4);

        contentLayout.addView(rateText, layoutParams);
    }


    private void addConfirmButton(Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.dip2px(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);

        // The button is 44dp tall, spans between the parent edges less 48dp per side, and sits
        // 20dp under the rate line.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dip2px(context, 44));
        layoutParams.leftMargin = DensityUtils.dip2px(context, 48);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 48);
        layoutParams.topMargin = DensityUtils.dip2px(context, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10308);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);

        contentLayout.addView(confirmButton);
    }

    private void initAnimations(Context context) {
        // Enter slides up from 396dp below its place to 0 in 200ms. Exit does the reverse.
        // fillAfter keeps each at its end position instead of snapping back.
        enterAnimation = new TranslateAnimation(0, 0, DensityUtils.dip2px(context, 396), 0);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dip2px(this.context, 396));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);

    }
}
