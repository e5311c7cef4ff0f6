/*
 * Builds, in code and without XML, one selectable payment-channel row and keeps references to its
 * child views so later calls can change them. The constructor creates a root LinearLayout holding
 * a rounded RelativeLayout container, then adds the logo card, title row, check row, badge and
 * hint icon in that order. The children are placed by RelativeLayout rules that point at the
 * numeric ids 10002 (logo card) and 10003 (title row), so those ids and the views that carry them
 * must stay in step. Callers put getView() into their own layout and then use the setters and
 * bind(Product) to fill in and restyle the row.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

public class ChannelItemView {

    /**
     * Set only by setAvailable and returned by isAvailable; it starts true, matching the ungrayed
     * look the constructor builds.
     */
    private boolean available = true;
    private boolean checked = false;
    private LinearLayout root;

    /**
     * Public so callers can reach the bordered box directly; setSelectedStyle and setAvailable
     * restyle this view rather than the root.
     */
    public RelativeLayout container;
    private ImageView logo;
    private LinearLayout titleRow;
    private TextView title;
    private TextView subtitle;

    private LinearLayout checkRow;
    public ImageView checkBox;
    private TextView hintText;

    private TextView badge;
    public ImageView hintIcon;

    /**
     * Scratch LayoutParams reused across the init methods; each init assigns a new instance before
     * adding a view, so a view keeps the params object it was added with.
     */
    private LinearLayout.LayoutParams textLayoutParams;
    private RelativeLayout.LayoutParams rowLayoutParams;
    public CardView cardView;

    private String value;

    public ChannelItemView(Context context) {
        root = new LinearLayout(context);

        // Id 10001 is set on the container but none of the rules shown here point at it.
        container = new RelativeLayout(context);
        container.setId(10001);
        // The default look is a white fill, a 1dp light-gray stroke and an 8dp corner radius;
        // setSelectedStyle(false) rebuilds exactly this drawable.
        Drawable drawable = UiUtils.getRadiusDrawableWithStroke(
                "#FFFFFFFF", "#FFE3E3E3", DensityUtils.dpToPx(context, 1.0F), DensityUtils.dpToPx(context, 8.0F));
        container.setBackground(drawable);

        // MATCH_PARENT width and a fixed 56dp height; with the 40dp logo card centered inside,
        // that leaves 8dp above and below the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(context, 56.0F));
        // Margins are left 0, top 4dp, right 8dp and bottom 4dp.
        params.setMargins(0, DensityUtils.dpToPx(context, 4.0F), DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 4.0F));
        root.addView(container, params);

        // Order matters: the container must exist before these calls, and the check row's rules
        // refer to the title row (10003), which refer to the logo card (10002). The badge comes
        // after the card so it sits above it.
        initLogoCard(context);
        initTitleRow(context);
        initCheckRow(context);
        initBadge(context);
        initHintIcon(context);
    }

    public View getView() {
        return root;
    }

    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setText(title);
        }
        if (this.hintText != null) {
            // The new title is placed into the %s of the text that BaseLanguageUtils.getValue
            // returns for this key, so the check-row hint names the same channel as the title.
            this.hintText.setText(String.format(BaseLanguageUtils.getValue("保存我的 %s 帳戶資訊。"), title));
        }
    }

    public void setLogo(String logoFileName) {
        Drawable logo = BaseResourceUtils.getDrawable(logoFileName);
        // If no drawable is found for the name, the bundled default channel logo is used. If that
        // is also missing, the ImageView is given null and shows nothing.
        if (logo == null) {
            logo = BaseResourceUtils.getDrawable("pay_logo_default_channel.png");
        }
        this.logo.setImageDrawable(logo);
    }

    public ImageView getLogo() {
        return this.logo;
    }

    public void setSubtitle(String subtitle) {
        // From API 24 (N) the subtitle is parsed as HTML in legacy mode; older devices use the
        // single-argument form. Either way, markup in the subtitle is rendered rather than shown
        // as text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.subtitle.setText(Html.fromHtml(subtitle, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.subtitle.setText(Html.fromHtml(subtitle));
        }

        // An empty subtitle is removed from the layout with GONE, not just hidden, so it takes up
        // no space in the title row.
        if (Ut.isStringEmpty(subtitle)) {
            this.subtitle.setVisibility(View.GONE);
        } else {
            this.subtitle.setVisibility(View.VISIBLE);
        }
    }

    public void setBadge(String title) {
        // Only the exact string "0" hides the badge along with empty input; for example "5"
        // becomes "+5%", while "0.0" would still be shown as "+0.0%".
        if (Ut.isStringEmpty(title) || "0".equals(title)) {
            this.badge.setVisibility(View.GONE);
        } else {
            this.badge.setText("+" + title + "%");
            this.badge.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectedStyle(boolean selected) {
        // When selected, the stroke grows to 2dp in the theme color over the theme's selected
        // background; the radius stays 8dp, so only the border and fill change.
        if (selected) {
            Drawable drawable = UiUtils.getRadiusDrawableWithStroke(
                    PayUiConfig.COLOR_V2_THEME_SELECTED_BG,
                    PayUiConfig.COLOR_V2_THEME,
                    DensityUtils.dpToPx(container.getContext(), 2.0F),
                    DensityUtils.dpToPx(container.getContext(), 8.0F));
            container.setBackground(drawable);
        } else {
            Drawable drawable = UiUtils.getRadiusDrawableWithStroke(
                    "#FFFFFFFF", "#FFE3E3E3",
                    DensityUtils.dpToPx(container.getContext(), 1.0F),
                    DensityUtils.dpToPx(container.getContext(), 8.0F));
            container.setBackground(drawable);
        }
    }

    public void setAvailable(boolean availabled) {
        this.available = availabled;
        if (availabled) {
            // Gray-out is applied to the whole container, but the title color is also set
            // explicitly, to #FF1A1A1A or #FF777777, and that is what flips it back on re-enable.
            UiUtils.setViewNotGray(container);
            title.setTextColor(Color.parseColor("#FF1A1A1A"));
        } else {
            UiUtils.setViewGray(container);
            title.setTextColor(Color.parseColor("#FF777777"));
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * When the product is pswFreePaySupported the check row is shown under the title, with its box reflecting
     * isPswFreePay, and the title row moves up to the top of the logo card; otherwise the row is
     * hidden and the title is centred.
     */
    public void bind(Product product) {
        if (product.isPswFreePaySupported()) {
            checkRow.setVisibility(View.VISIBLE);
            checked = product.isPswFreePay();
            if (checked) {
                checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_checked.png"));
            } else {
                checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_unchecked.png"));
            }
            alignTitleRow(false);
        } else {
            checkRow.setVisibility(View.GONE);
            alignTitleRow(true);
        }
    }

    /**
     * Centers the title row vertically, or aligns it to the top of the logo card
     * when the check row is shown below it.
     */
    private void alignTitleRow(boolean center) {
        if (titleRow != null && titleRow.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleRow.getLayoutParams();
            // Both vertical rules are removed first so that only the one chosen below is in
            // effect; if both stayed, the row would be top-aligned and centered at once.
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            if (center) {
                // The 1dp top margin only makes sense when the row is aligned to the card top, so
                // it is zeroed here to keep the centered row from drifting down.
                params.topMargin = 0;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.topMargin = DensityUtils.dpToPx(titleRow.getContext(), 1.0F);
                params.addRule(RelativeLayout.ALIGN_TOP, 10002);
            }
            // The params are set again so the changed rules and margin are applied in a new layout
            // pass.
            titleRow.setLayoutParams(params);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    private void initLogoCard(Context context) {
        cardView = new CardView(context);
        // Zero elevation keeps the card from casting a shadow inside the row; only the badge is
        // raised later.
        cardView.setElevation(0.0F);
        cardView.setRadius(DensityUtils.dpToPx(context, 8.0F));
        cardView.setId(10002);
        UiUtils.setRadiusRectangle(cardView, "#FFFFFFFF", DensityUtils.dpToPx(context, 4.0F));
        // A 40dp square card sits 16dp from the container's left edge, centered vertically, so its
        // right edge is at 56dp.
        rowLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, 40.0F),
                DensityUtils.dpToPx(context, 40.0F)
        );
        rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowLayoutParams.leftMargin = DensityUtils.dpToPx(context, 16.0F);
        container.addView(cardView, rowLayoutParams);

        logo = new ImageView(context);
        // The logo fills the card (MATCH_PARENT both ways).
        cardView.addView(logo, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initTitleRow(Context context) {
        titleRow = new LinearLayout(context);
        titleRow.setId(10003);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines up the smaller 10dp subtitle with the bottom of the 14dp title
        // instead of its top.
        titleRow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        rowLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The row starts top-aligned to the card, 1dp down. These are the same two rules that
        // alignTitleRow swaps with CENTER_VERTICAL, and the row begins 8dp right of the card, at
        // 64dp.
        rowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 10002);
        rowLayoutParams.topMargin = DensityUtils.dpToPx(context, 1.0F);
        rowLayoutParams.leftMargin = DensityUtils.dpToPx(context, 8.0F);
        rowLayoutParams.rightMargin = DensityUtils.dpToPx(context, 8.0F);
        container.addView(titleRow, rowLayoutParams);

        textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        title = new TextView(context);
        // Sizes are given in pixels converted from dp, so the text does not follow the user's
        // font-scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14.0F));
        title.setTextColor(Color.parseColor("#FF1A1A1A"));
        titleRow.addView(title, textLayoutParams);

        subtitle = new TextView(context);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 10.0F));
        subtitle.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
        textLayoutParams.leftMargin = DensityUtils.dpToPx(context, 8.0F);
        titleRow.addView(subtitle, textLayoutParams);
    }

    private void initCheckRow(Context context) {
        checkRow = new LinearLayout(context);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);
        checkRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rowLayoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPx(context, 20.0F));
        // ALIGN_LEFT plus an 8dp left margin places the check row 8dp inside the title row's left
        // edge, at 72dp in the running example. Its bottom is pinned 1dp above the card bottom, so
        // the two rows bracket the card.
        rowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        rowLayoutParams.bottomMargin = DensityUtils.dpToPx(context, 1.0F);
        rowLayoutParams.leftMargin = DensityUtils.dpToPx(context, 8.0F);
        rowLayoutParams.rightMargin = DensityUtils.dpToPx(context, 8.0F);
        container.addView(checkRow, rowLayoutParams);

        checkBox = new ImageView(context);
        // The check box cannot take focus or clicks, so touches go to the views behind it and its
        // image only reflects state set through bind.
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setId(10004);
        // The box shows unchecked until bind swaps in the image that matches the product.
        checkBox.setImageDrawable(BaseResourceUtils.getDrawable("pay_cb_unchecked.png"));
        textLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 12.0F), DensityUtils.dpToPx(context, 12.0F));
        checkRow.addView(checkBox, textLayoutParams);

        hintText = new TextView(context);
        hintText.setTextColor(Color.parseColor("#FFA3A3A3"));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11.0F));
        textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        textLayoutParams.leftMargin = DensityUtils.dpToPx(context, 4.0F);
        checkRow.addView(hintText, textLayoutParams);
    }

    private void initBadge(Context context) {
        badge = new TextView(context);
        // An elevation of 1 draws the badge above the card, which has elevation 0, where they
        // overlap at the top-left.
        badge.setElevation(1.0F);
        // Rounded corners on two diagonal corners only, which fits a tag pinned to the container's
        // top-left corner.
        UiUtils.setRadiusRectangle(badge, PayUiConfig.COLOR_V2_THEME, DensityUtils.dpToPx(context, 8.0F), 0, DensityUtils.dpToPx(context, 8.0F), 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 10.0F));
        badge.setTextColor(Color.parseColor("#FFFFFFFF"));
        badge.setPadding(
                DensityUtils.dpToPx(context, 4.0F),
                DensityUtils.dpToPx(context, 2.0F),
                DensityUtils.dpToPx(context, 4.0F),
                DensityUtils.dpToPx(context, 2.0F)
        );
        rowLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(badge, rowLayoutParams);
    }

    private void initHintIcon(Context context) {
        hintIcon = new ImageView(context);
        hintIcon.setId(10005);
        hintIcon.setImageDrawable(BaseResourceUtils.getDrawable("pay_icon_hint.png"));
        // Starts GONE; it is public so callers can show it, 16dp square and 16dp in from the right
        // edge.
        hintIcon.setVisibility(View.GONE);
        rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 16.0F), DensityUtils.dpToPx(context, 16.0F));
        rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowLayoutParams.rightMargin = DensityUtils.dpToPx(context, 16.0F);
        container.addView(hintIcon, rowLayoutParams);
    }
}
