/*
 * Builds one coupon card in code: a rounded, stroked RelativeLayout with a 40dp icon on the left,
 * a title row beside it, an expiry line under the title and a tag chip on the right, all wrapped
 * in an outer LinearLayout that is returned as the row view. The children are placed by
 * RelativeLayout rules keyed on fixed view ids, with the title row and the expiry line aligned to
 * the icon's top and bottom. The setters let an adapter rebind a recycled card. setExpireTime
 * shows or hides the expiry line and moves the title row between a two-line layout and a centered
 * one, and setSelected swaps the card background.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CouponItemView {
    /**
     * Public so an adapter can attach a click listener to the card itself, which excludes the
     * outer margin area.
     */
    public RelativeLayout container;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView expireView;
    private ImageView iconView;
    private TextView tagView;
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout infoRow;
    /**
     * Each build method assigns a fresh params object here before use; each view keeps the params
     * it was added with.
     */
    private RelativeLayout.LayoutParams containerParams;

    public CouponItemView(Context context){
        rootLayout = new LinearLayout(context);

        container = new RelativeLayout(context);
        // Ids 10001, 10002 and 10003 name the card, the icon and the title row so that
        // RelativeLayout rules can refer to them.
        container.setId(10001);
        // Unselected look: white fill, 1dp grey stroke and 8dp corners; setSelected(false)
        // restores exactly this.
        container.setBackground(UiUtils.getRadiusDrawableWithStroke(
                "#FFFFFFFF",
                "#FFE3E3E3",
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 8)
        ));

        // The card is 56dp tall, with 8dp side margins and 4dp top and bottom margins, so adjacent
        // cards sit 4+4 = 8dp apart.
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 56)
        );
        containerParam.setMargins(
                DensityUtils.dpToPx(context, 8),
                DensityUtils.dpToPx(context, 4),
                DensityUtils.dpToPx(context, 8),
                DensityUtils.dpToPx(context, 4)
                );

        rootLayout.addView(container, containerParam);
        // All four builders run here, so every view field is set once construction finishes.
        buildIcon(context);
        buildTitle(context);
        buildExpire(context);
        buildTag(context);
    }

    public View getRootView(){
        return rootLayout;
    }

    public void setTitle(String title){
        if (titleView != null){
            titleView.setText(title);
        }
    }

    public void setExpireTime(String timeStamp){
        if (expireView != null && infoRow != null){
            // With no expiry, the line is hidden and the title row is centered on the card instead
            // of being pinned to the icon's top.
            if (Ut.isStringEmpty(timeStamp)){
                expireView.setText("");
                expireView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)infoRow.getLayoutParams();
                // The old vertical rule is removed before the new one is added, so the two rules
                // never apply together.
                rel.removeRule(RelativeLayout.ALIGN_TOP);
                rel.addRule(RelativeLayout.CENTER_VERTICAL);
                rel.topMargin = 0;
                infoRow.setLayoutParams(rel);
            } else {
                expireView.setVisibility(View.VISIBLE);
                try{
                    // The timestamp is read as seconds and scaled to milliseconds for Date; for
                    // example, "90" becomes 90000 ms.
                    long duration = Long.parseLong(timeStamp);
                    duration *= 1000;
                    final Date dateTime = new Date(duration);
                    // Formatted in the device's default time zone, with the zone name appended in
                    // parentheses.
                    SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss (z)");
                    ft.setTimeZone(TimeZone.getDefault());
                    String time = ft.format(dateTime);
                    expireView.setText(BaseLanguageUtils.getValue("過期")+": " + time);
                } catch (NumberFormatException e) {
                    Ut.logBaseException(e);
                }
                // Two-line layout: the title row aligns to the icon's top with a 1dp margin, while
                // the expiry line aligns to the icon's bottom.
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)infoRow.getLayoutParams();
                rel.removeRule(RelativeLayout.CENTER_VERTICAL);
                rel.addRule(RelativeLayout.ALIGN_TOP, 10002);
                rel.topMargin = DensityUtils.dpToPx(infoRow.getContext(), 1);
                infoRow.setLayoutParams(rel);
            }

        }
    }

    public void setIconImage(String drawName){
        Drawable d = BaseResourceUtils.getDrawable(drawName);
        // A name that resolves to no drawable leaves the current image in place.
        if (iconView != null && d != null){
            iconView.setImageDrawable(d);
        }
    }

    public void setTagText(String tag){
        // An empty tag hides the chip instead of showing an empty outline.
        if (Ut.isStringEmpty(tag)){
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }
    }

    /**
     * Exposed so the adapter can clear the icon's tag and hand the icon to ImageLoader.
     */
    public ImageView getIconView() {
        return iconView;
    }

    public void setSelected(boolean selected){
        if (selected){
            // Selected look: a 2dp theme-colored stroke over the selected fill, with the same 8dp
            // corners.
            container.setBackground(UiUtils.getRadiusDrawableWithStroke(
                    PayUiConfig.COLOR_V2_THEME_SELECTED_BG,
                    PayUiConfig.COLOR_V2_THEME,
                    DensityUtils.dpToPx(container.getContext(), 2),
                    DensityUtils.dpToPx(container.getContext(), 8)
            ));
        } else {
            container.setBackground(UiUtils.getRadiusDrawableWithStroke(
                    "#FFFFFFFF",
                    "#FFE3E3E3",
                    DensityUtils.dpToPx(container.getContext(), 1),
                    DensityUtils.dpToPx(container.getContext(), 8)
            ));
        }
    }

    private void buildIcon(Context context){
        iconView = new ImageView(context);
        iconView.setId(10002);
        // White backing with 4dp rounded corners behind the icon image.
        UiUtils.setRadiusRectangle(iconView, "#FFFFFFFF", DensityUtils.dpToPx(context, 4));

        containerParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, 40),
                DensityUtils.dpToPx(context, 40)
        );
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        containerParams.leftMargin = DensityUtils.dpToPx(context, 16);
        container.addView(iconView, containerParams);
    }

    private void buildTitle(Context context){
        infoRow = new LinearLayout(context);
        infoRow.setId(10003);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Spans from the icon to the right edge; ALIGN_TOP sets the default two-line layout, which
        // setExpireTime may swap for centering.
        containerParams.addRule(RelativeLayout.RIGHT_OF, 10002);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.addRule(RelativeLayout.ALIGN_TOP, 10002);
        containerParams.topMargin = DensityUtils.dpToPx(context, 1);
        containerParams.leftMargin = DensityUtils.dpToPx(context, 8);
        containerParams.rightMargin = DensityUtils.dpToPx(context, 8);
        container.addView(infoRow, containerParams);

        titleView = new TextView(context);
        // The size is given in pixels from a dp conversion, so the text does not follow the system
        // font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        titleView.setTextColor(Color.parseColor("#FF1A1A1A"));
        titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        infoRow.addView(titleView, titleParams);
    }

    private void buildExpire(Context context){
        expireView = new TextView(context);
        expireView.setTextColor(Color.parseColor("#FFA3A3A3"));
        expireView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11));

        containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The left edge follows the title row and the bottom edge follows the icon, which puts the
        // expiry line under the title.
        containerParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
        containerParams.bottomMargin = DensityUtils.dpToPx(context, 1);
        container.addView(expireView, containerParams);
    }

    private void buildTag(Context context){
        tagView = new TextView(context);
        tagView.setTextColor(Color.parseColor("#FFA3A3A3"));
        tagView.setPadding(
                DensityUtils.dpToPx(context,8),
                DensityUtils.dpToPx(context,4),
                DensityUtils.dpToPx(context,8),
                DensityUtils.dpToPx(context,4)
        );
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 11));
        // A grey 1dp outline with 4dp corners around the padded text forms the chip shape.
        UiUtils.setRadiusRectangleWithStroke(
                tagView,
                "#FFFFFFFF",
                "#FFA3A3A3",
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 4)
        );

        containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerParams.rightMargin = DensityUtils.dpToPx(context,8);

        container.addView(tagView, containerParams);
    }
}
