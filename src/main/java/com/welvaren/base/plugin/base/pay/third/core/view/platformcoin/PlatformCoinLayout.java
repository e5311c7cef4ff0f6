/*
 * Builds the platform-coin top-up sheet. The sheet has a titled header with a close icon, the
 * user's account line, a hint, a three-column grid of six fixed coin amounts and a confirm button.
 * The constructor adds the header to rootView, places frameLayout below it, fills contentLayout
 * with the body views and prepares the slide animations. Tapping an amount moves the single
 * selection tracked by selectedIndex. Confirm and close share one listener that forwards to a
 * PlatformCoinPresenter, and that presenter exists only after setCallback, so the host must call
 * setCallback before the user can tap anything.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.platformcoin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class PlatformCoinLayout extends AbstractPayView implements PlatformCoinView {

    /**
     * Trade being paid for. It is read only by the hint text and by the confirm action, which
     * hands it to the presenter.
     */
    private final WelvarenTradeInfo tradeInfo;
    /**
     * Supplies the title text through getName, so it must be non-null when the constructor runs.
     */
    private final Product channelInfo;
    /**
     * Prefix of the exchange-rate hint, used only when an exchange rate is present.
     */
    private final String currencyName;
    private TextView titleView;
    private ImageView closeButton;
    private TextView accountView;
    private TextView hintView;
    private GridLayout amountGrid;
    private Button confirmButton;
    private PlatformCoinPresenter presenter;
    /**
     * Scratch params reused by every builder. Each builder assigns a fresh instance before
     * configuring it, so no two views end up sharing one params object.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Fixed amounts shared by all instances. List order is both the grid order and the index
     * stored in each cell's tag, so selectedIndex maps straight back to an entry here.
     */
    private static final List<String> coinAmounts = new ArrayList<>();
    /**
     * Index into coinAmounts of the chosen amount. It starts at 0 to match the first cell being
     * preselected.
     */
    private int selectedIndex = 0;

    static {
        coinAmounts.add("100");
        coinAmounts.add("500");
        coinAmounts.add("1000");
        coinAmounts.add("5000");
        coinAmounts.add("10000");
        coinAmounts.add("20000");
    }


    /**
     * Builder order matters: the header is added first because buildRoot anchors frameLayout below
     * the header's id, and the body builders write into the inherited containers, which must
     * already be in place once super(context) returns.
     */
    public PlatformCoinLayout(Context context, WelvarenTradeInfo tradeInfo, Product channelInfo, String currencyName) {
        super(context);
        this.tradeInfo = tradeInfo;
        this.channelInfo = channelInfo;
        this.currencyName = currencyName;

        buildTitle(context);
        buildRoot(context);
        buildViews(context);
        buildAnimations(context);
    }

    @Override
    public void setUp() {

    }

    @Override
    public void setCallback(PayView payView) {
        super.setCallback(payView);
        // The presenter is created only here. Until this runs it is null, and the shared click
        // listener has nothing to dispatch to.
        presenter = new PlatformCoinPresenter(this, payView);
    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        // Id 1005 tags the sheet. Its fixed height of 340 is the same value both slide animations
        // travel.
        rootView.setId(1005);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(context, 340)));
        float radius = DensityUtils.dp(context, 12);
        // Paints the sheet white, passing the radius for the first two corner arguments and zero
        // for the last two.
        UiUtils.setRadiusRectangle(rootView, "#FFFFFFFF", radius, radius, 0f, 0f);
        return rootView;
    }

    @Override
    protected void buildRoot(Context context) {
        // Height 0 with BELOW the header and ALIGN_PARENT_BOTTOM makes frameLayout stretch over
        // whatever space the 48-high header leaves in the sheet.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10501);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.setLayoutParams(layoutParams);
        rootView.addView(frameLayout);
    }


    private void buildTitle(Context context) {
        RelativeLayout title = new RelativeLayout(context);
        // Id 10501 is the anchor buildRoot places frameLayout below.
        title.setId(10501);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title.setLayoutParams(layoutParams);
        rootView.addView(title);

        closeButton = new ImageView(context);
        // clickListener is a field initializer, so it already holds its listener when the
        // constructor body reaches this call. The listener recognises the close icon by reference.
        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp(context, 12),
                DensityUtils.dp(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dp(context, 24);
        closeButton.setLayoutParams(layoutParams);
        title.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(channelInfo.getName());
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.addView(titleView, layoutParams);
    }

    private void buildViews(Context context) {
        buildAccountView(context);
        buildHintView(context);
        buildAmountGrid(context);
        buildConfirmButton(context);
    }

    private void buildAccountView(Context context) {
        accountView = new TextView(context);
        accountView.setId(10502);
        // The username comes from the SDK's current user info, and the localized format string
        // supplies the label around it.
        accountView.setText(String.format(BaseLanguageUtils.getValue("帳號資訊：%s"), SdkManager.getInstance().getUserInfo().username));
        accountView.setTextColor(Color.parseColor("#FF1A1A1A"));
        accountView.setTextSize(18);
        accountView.setEllipsize(TextUtils.TruncateAt.END);
        accountView.setSingleLine();
        // Width 0 with both parent edges aligned lets the margins set the width, so a long name is
        // cut with an ellipsis on one line.
        layoutParams = new RelativeLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtils.dp(context, 24);
        layoutParams.leftMargin = DensityUtils.dp(context, 32);
        layoutParams.rightMargin = DensityUtils.dp(context, 32);
        accountView.setLayoutParams(layoutParams);
        contentLayout.addView(accountView);
    }

    private void buildHintView(Context context) {
        hintView = new TextView(context);
        hintView.setId(10503);

        // Without an exchange rate only the bare prompt is shown. Otherwise the text appends
        // currencyName, the current area's currency code, " = ", getAmountInCents for this trade
        // and "coins", in that order.
        if(Ut.isStringEmpty(PayDataManager.getInstance().getExchangeRate())){
            hintView.setText(BaseLanguageUtils.getValue("請選擇儲值平臺幣金額"));
        }else {
            hintView.setText(String.format(BaseLanguageUtils.getValue("請選擇儲值平臺幣金額，%s"),
                    currencyName + PayDataManager.getInstance().getCurrentArea().getCurrencyCode()
                            + " = " + PayDataManager.getInstance().getAmountInCents(tradeInfo) + "coins"));
        }
        hintView.setTextColor(Color.parseColor("#FFA3A3A3"));
        hintView.setTextSize(14);
        // Width 0 with left and right aligned to the account line keeps the hint exactly as wide
        // and as indented as that line.
        layoutParams = new RelativeLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10502);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10502);
        layoutParams.topMargin = DensityUtils.dp(context, 4);
        hintView.setLayoutParams(layoutParams);
        contentLayout.addView(hintView);
    }

    private void buildAmountGrid(Context context) {
        amountGrid = new GridLayout(context);
        amountGrid.setId(10504);
        amountGrid.setOrientation(GridLayout.HORIZONTAL);
        // Three columns filled horizontally lay out row by row, so the six amounts form two rows
        // of three.
        amountGrid.setColumnCount(3);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, 10503);
        layoutParams.topMargin = DensityUtils.dp(context, 12);
        amountGrid.setLayoutParams(layoutParams);
        contentLayout.addView(amountGrid);
        // Cells are added in list order, so grid child i always holds amount i, which the
        // selection listener relies on.
        addAmountButtons(context, amountGrid);
    }

    private void addAmountButtons(Context context, GridLayout grid) {
        // Cell width is the screen width minus dp(context, 64) for side margins and dp(context,
        // 16) for spacing, split three ways. For example, if dp returns 192 and 48 on a 1080-pixel
        // screen, each cell is (1080 - 192 - 48) / 3 = 280 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int cellWidth = (width - DensityUtils.dp(context, 32 + 32)
                - DensityUtils.dp(context, 4 * 4)) / 3;
        for (int i = 0; i < coinAmounts.size(); i++) {
            TextView coin = new TextView(context);
            // Selector of an orange-stroked and a grey-stroked rounded white shape, paired with a
            // matching text colour selector, so calling setSelected alone switches a cell's look.
            coin.setBackground(UiUtils.getBgSelector(
                    UiUtils.getRadiusRectangleWithStroke("#FFFFFFFF", PayUiConfig.COLOR_ORANGE,
                            DensityUtils.dp(context, 1), DensityUtils.dp(context, 12)),
                    UiUtils.getRadiusRectangleWithStroke("#FFFFFFFF", "#FFB4B4B4",
                            DensityUtils.dp(context, 1), DensityUtils.dp(context, 12))));
            coin.setTextColor(UiUtils.getTextColorSelector(PayUiConfig.COLOR_ORANGE, "#FFB4B4B4"));
            coin.setGravity(Gravity.CENTER);
            coin.setTextSize(16);
            coin.setText(coinAmounts.get(i) + " coins");
            // The list index is stored as the tag so the shared click code can recover which
            // amount was tapped.
            coin.setTag(i);
            coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous cell by its grid position, marks the tapped one and
                    // records its index. Tapping the cell that is already selected clears and
                    // re-selects it, so the state ends unchanged.
                    int currentIndex = (int) v.getTag();
                    grid.getChildAt(selectedIndex).setSelected(false);
                    v.setSelected(true);
                    selectedIndex = currentIndex;
                }
            });

            // Wrapping FrameLayout params gives each cell the computed width and a height of
            // dp(context, 48) before the equal margins are set on every side.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new FrameLayout.LayoutParams(cellWidth, DensityUtils.dp(context, 48)));
            lp.setMargins(DensityUtils.dp(context, 4),
                    DensityUtils.dp(context, 4),
                    DensityUtils.dp(context, 4),
                    DensityUtils.dp(context, 4));
            grid.addView(coin, lp);
            // Preselecting the first cell keeps the visual state in step with selectedIndex
            // starting at 0.
            if (i == 0) {
                coin.setSelected(true);
            }
        }
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp(context, 24));
        confirmButton.setTextSize(18);
        confirmButton.setText(BaseLanguageUtils.getValue("確定"));
        confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
        confirmButton.setOnClickListener(clickListener);
        // Width 0 stretched between both parent edges, inset 48 on each side, and placed below the
        // amount grid.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dp(context, 44));
        layoutParams.leftMargin = DensityUtils.dp(context, 48);
        layoutParams.rightMargin = DensityUtils.dp(context, 48);
        layoutParams.topMargin = DensityUtils.dp(context, 32);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, 10504);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButton.setLayoutParams(layoutParams);
        contentLayout.addView(confirmButton);
    }


    private void buildAnimations(Context context) {
        // Enter slides the sheet up from 340 below its resting place to 0, and exit slides it back
        // down by the same 340. fillAfter keeps each end position, and both run once for 200 ms.
        enterAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, DensityUtils.dp(context, 340),
                Animation.ABSOLUTE, 0f);
        enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, DensityUtils.dp(this.context, 340));
        exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }


    /**
     * Shared by the close icon and the confirm button, told apart by reference. Confirm passes the
     * string at selectedIndex to the presenter, for example "500" when the second cell is chosen.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                presenter.pay(context, tradeInfo, coinAmounts.get(selectedIndex));
            } else if (v == closeButton) {
                presenter.close();
            }
        }
    };
}
