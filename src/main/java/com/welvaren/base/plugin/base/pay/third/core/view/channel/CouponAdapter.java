/*
 * Adapts a coupon bundle to a list. setMode copies either the available or the unavailable coupons
 * from the bundle into an internal list, and getView binds each coupon into a reused
 * CouponItemView row. The mode also picks the row icon and decides whether row clicks reach the
 * listener: mode 0 rows report clicks and rows in other modes do not. setRepository swaps the
 * bundle and reloads the current mode.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageLoader;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    public static interface CouponClickListener{
        public void onCouponClick(int position);
    }

    private Context context;
    /**
     * 0 shows available coupons; any other value loads the unavailable list.
     */
    private int mode = 0;
    private CouponClickListener listener;
    /**
     * Owned copy refilled by setMode; the positions passed to the listener index into it.
     */
    private final List<CouponInfo> coupons = new ArrayList<CouponInfo>();
    private CouponBundle repository;
    private ImageLoader imageLoader;

    /**
     * Leaves repository unset; setMode reads it, so setRepository must run before any mode change.
     */
    public CouponAdapter(Context context){
        this.context = context;
        this.imageLoader = new ImageLoader();
    }

    public CouponAdapter(Context context, CouponBundle repository){
        this(context);
        this.repository = repository;
        this.setMode(0);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    public CouponInfo getCoupon(int position){
        return coupons.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CouponItemView couponItem;
        // A new row stores its CouponItemView as the view tag, and a recycled view gets it back
        // from that tag.
        if (view == null){
            couponItem = new CouponItemView(context);
            view = couponItem.getRootView();
            view.setTag(couponItem);
        } else {
            couponItem = (CouponItemView)view.getTag();
        }

        if (position < coupons.size()){
            CouponInfo coupon = getCoupon(position);
            couponItem.setTitle(coupon.getCouponName());
            // An empty end date blanks the expiry line, which also centers the title vertically
            // inside CouponItemView.
            if (!Ut.isStringEmpty(coupon.getEndDate())){
                couponItem.setExpireTime(coupon.getEndDate());
            } else {
                couponItem.setExpireTime("");
            }

            // Used or locked takes priority over expired; for example, a locked and expired coupon
            // shows the '已使用' label.
            if (coupon.isUsed() || coupon.isLocked()){
                couponItem.setTagText(BaseLanguageUtils.getValue("已使用"));
            } else if (coupon.isExpired()){
                couponItem.setTagText(BaseLanguageUtils.getValue("已過期"));
            } else {
                couponItem.setTagText("");
            }

            couponItem.setSelected(coupon.isSelected());
            // Clears any tag left on a recycled icon view before a new image is set or loaded.
            couponItem.getIconView().setTag(null);

            // Icon choice: in mode 0, locked or expired coupons get the not-use icon and the rest
            // get their remote icon or the local available icon; mode 1 gets the unavailable icon;
            // any other mode leaves the icon as it was.
            if (mode == 0 && (coupon.isLocked() || coupon.isExpired())) {

                couponItem.setIconImage(
                        "pay_icon_coupon_not_use.png"
                );

            } else if  (mode == 0 && !(coupon.isLocked() || coupon.isExpired())){

                if (!Ut.isStringEmpty(coupon.getIcon())){
                    // A loading placeholder shows while the remote icon loads, with the available
                    // icon passed as the fallback drawable.
                    couponItem.setIconImage("ic_icon_loading.png");
                    if (imageLoader != null){
                        imageLoader.load(
                                context,couponItem.getIconView(),coupon.getIcon(),
                                BaseResourceUtils.getDrawable("pay_icon_coupon_available.png"));
                    }
                } else {
                    couponItem.setIconImage(
                            "pay_icon_coupon_available.png"
                    );
                }
            } else if (mode == 1){
                couponItem.setIconImage(
                        "pay_icon_coupon_unavailable.png"
                );
            }
        }

        // mode is read when the click happens, so rows stop reporting clicks once setMode switches
        // away from 0.
        if (listener != null) {
            couponItem.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 0 && listener != null) {
                        listener.onCouponClick(position);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
        //可使用優惠券
        if (mode == 0){
            // Clear, refill, then notify, so the list redraws the new set with the new mode
            // already stored for getView.
            this.coupons.clear();
            this.coupons.addAll(repository.getAvailableCoupons());
            this.notifyDataSetChanged();
        } else {
            this.coupons.clear();
            this.coupons.addAll(repository.getUnavailableCoupons());
            this.notifyDataSetChanged();
        }
    }

    /**
     * Takes a new bundle and reloads the list of the current mode from it.
     */
    public void setRepository(CouponBundle repository){
        this.repository = repository;
        this.setMode(mode);
    }

    public void setOnCouponClickListener(CouponClickListener listener){
        this.listener = listener;
    }
}
