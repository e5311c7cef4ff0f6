/*
 * Shows a payment result screen: a header with a close button, a title and a divider, followed by
 * a status icon, an order line and an optional error note that showResult fills in. The
 * constructor must call initHeader before buildRoot, because buildRoot anchors the inherited
 * frameLayout below the header's generated ID. initResultViews then adds its views to the
 * inherited contentLayout. showResult can be called repeatedly, because on every call it sets the
 * visibility of each view it controls. Closing goes to the listener from setCloseListener when one
 * is set, and otherwise to the inherited panelCallback.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

public class PayResultView extends AbstractPayView {

    /**
     * Scratch layout params shared by all builder methods; each one replaces it with a new object
     * before adding rules, so rules are never mixed between views.
     */
    private RelativeLayout.LayoutParams params;

    private RelativeLayout header;

    private ImageView closeButton;

    private TextView headerTitle;

    private ImageView statusIcon;

    private TextView orderText;

    private TextView errorText;

    /**
     * Read at click time rather than at construction, so setCloseListener can be called at any
     * point after the view is built.
     */
    private View.OnClickListener closeListener;

    public PayResultView(Context context) {
        super(context);
        initHeader(context);
        buildRoot(context);
        initResultViews(context);
    }

    @Override
    public void setUp() {

    }

    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passes 16 for the first two corner radii and 0 for the last two, unlike the
        // single-radius call used by the confirmation card.
        UiUtils.setRadiusRectangle(root, "#FFFFFFFF",
                DensityUtils.toPx(context, 16),
                DensityUtils.toPx(context, 16), 0, 0);

        return root;
    }

    @Override
    protected void buildRoot(Context context) {
        // Height 0 combined with BELOW the header and ALIGN_PARENT_BOTTOM stretches frameLayout
        // over everything under the 48-unit header; header must be non-null here, hence the call
        // order in the constructor.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        params.addRule(RelativeLayout.BELOW, header.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameLayout.setLayoutParams(params);
        rootView.addView(frameLayout);
    }

    private void initHeader(Context context) {
        header = new RelativeLayout(context);
        // A generated ID is needed because buildRoot refers to the header by ID for its BELOW
        // rule.
        header.setId(View.generateViewId());

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.toPx(context, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        header.setLayoutParams(params);
        rootView.addView(header);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom listener takes priority; without it the panel callback closes the
                // panel, and if both are null a click does nothing.
                if (closeListener != null) {
                    closeListener.onClick(v);
                } else if (panelCallback != null) {
                    panelCallback.close();
                }
            }
        });
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        params = new RelativeLayout.LayoutParams(DensityUtils.toPx(context, 16), DensityUtils.toPx(context, 16));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.toPx(context, 16);
        closeButton.setLayoutParams(params);
        header.addView(closeButton);

        headerTitle = new TextView(context);
        headerTitle.setText(
                BaseLanguageUtils.getValue("\u5132\u503c\u7d50\u679c"));
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerTitle.setTextColor(
                Color.parseColor("#FF1A1A1A"));
        headerTitle.setGravity(Gravity.CENTER);
        UiUtils.setTextBold(headerTitle);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerTitle.setLayoutParams(params);
        header.addView(headerTitle);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#FFE3E3E3"));
        // This divider uses DensityUtil.dp2px rather than DensityUtils.toPx; it is 1 unit high and
        // sits on the header's bottom edge.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        header.addView(line, params);
    }

    private void initResultViews(Context context) {
        // Status icon (successed/failed)
        statusIcon = new ImageView(context);
        statusIcon.setId(View.generateViewId());
        statusIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        statusIcon.setAdjustViewBounds(true);
        // Fixed width of 136 with wrap-content height; together with adjustViewBounds this keeps
        // the drawable's aspect ratio.
        params = new RelativeLayout.LayoutParams(toPx(context, 136), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        statusIcon.setLayoutParams(params);
        // Translation is applied after layout, so the icon is drawn 48 units higher, but orderText
        // is still placed BELOW the icon's untranslated bounds, which widens the visible gap
        // between them.
        statusIcon.setTranslationY(-toPx(context, 48));
        contentLayout.addView(statusIcon);

        // Order number text
        orderText = new TextView(context);
        orderText.setId(View.generateViewId());
        orderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        orderText.setTextColor(Color.BLACK);
        orderText.setGravity(Gravity.CENTER);
        UiUtils.setTextBold(orderText);
        orderText.setLineSpacing(toPx(context, 4), 1.0f);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, statusIcon.getId());
        params.setMargins(toPx(context, 32), toPx(context, 16), toPx(context, 32), 0);
        orderText.setLayoutParams(params);
        contentLayout.addView(orderText);

        // Error message text
        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(Color.parseColor("#FFA3A3A3"));
        errorText.setGravity(Gravity.CENTER);
        errorText.setLineSpacing(toPx(context, 4), 1.0f);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, orderText.getId());
        params.setMargins(toPx(context, 32), toPx(context, 8), toPx(context, 32), 0);
        errorText.setLayoutParams(params);
        errorText.setVisibility(View.GONE);
        contentLayout.addView(errorText);
    }

    /**
     * Show result state with order number and success/failure status
     *
     * @param orderNumber The order number to display
     * @param isSuccess   Whether the payment was successful
     */
    public void showResult(String orderNumber, boolean isSuccess) {
        // The constant is only the separator placed between the localized label and the order
        // number.
        final String RMB = ": ";
        String orderDescription =
                BaseLanguageUtils.getValue("\u8a02\u55ae\u865f") + RMB;
        // When Ut.isStringEmpty reports the number as empty, the text ends with the label and
        // separator and nothing after it.
        String finalOrderNumber = orderDescription + (Ut.isStringEmpty(orderNumber) ? ""
                : orderNumber);
        orderText.setText(finalOrderNumber);
        orderText.setVisibility(View.VISIBLE);

        Drawable resultIcon = BaseResourceUtils.getDrawable(
                isSuccess ? "ic_result_successed.png" : "ic_result_failed.png");
        // If the drawable cannot be loaded, the icon is hidden instead of keeping an earlier image
        // from a previous call.
        if (resultIcon != null) {
            statusIcon.setImageDrawable(resultIcon);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        if (!isSuccess) {
            String errorMessage = BaseLanguageUtils.getValue("\u72c0\u614b\u53ef\u80fd\u6703\u51fa\u73fe\u5ef6\u9072\uff0c\u8acb\u4ee5\u6e38\u6232\u5185\u5230\u8cec\u60c5\u6cc1\u7232\u6e96\u3002\u6709\u7570\u5e38\u8acb\u806f\u4fc2\u5ba2\u670d\u3002");
            // An asterisk is prepended and the span covers index 0 to 1, so only the asterisk is
            // colored; EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
            // either edge.
            SpannableString errorString = new SpannableString("*" + errorMessage);
            errorString.setSpan(
                    new ForegroundColorSpan(
                            Color.parseColor("#FFFF493C")), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorText.setText(errorString);
            errorText.setVisibility(View.VISIBLE);
        } else {
            // Hiding the note here clears an error shown by an earlier failed call.
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Set close button listener
     */
    public void setCloseListener(View.OnClickListener listener) {
        // Passing null restores the fallback to panelCallback.close().
        this.closeListener = listener;
    }

    /**
     * Convert dp to pixels
     */
    private int toPx(Context context, int dp) {
        // Short wrapper so the result views can size themselves without repeating the DensityUtils
        // class name.
        return DensityUtils.toPx(context, dp);
    }
}
