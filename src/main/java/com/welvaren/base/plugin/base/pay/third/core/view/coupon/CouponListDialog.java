/*
 * Shows coupon names in a 348dp square card with 12dp rounded corners, a close icon at the top
 * left and a list filling the rest. The close icon does nothing by itself. It forwards to whatever
 * listener setCloseListener stored at the moment of the click, so the listener may be set after
 * construction, as CouponPresenter does before showing the dialog. Rows are CouponItemView
 * instances reused through each recycled row's tag and filled from the list given to the
 * constructor.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.channel.CouponItemView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

public class CouponListDialog extends AbstractPayView {
	/**
	 * Scratch params shared by both init methods; each assigns a new object before use.
	 */
	private RelativeLayout.LayoutParams params;
	private ImageView closeButton;
	private View.OnClickListener closeListener;
	
	public CouponListDialog(Context context, final List<CouponInfo> coupons) {
		super(context);
		initCloseButton(context);
		initCouponList(context, coupons);
	}
	
	@Override
	public void setUp() {
		
	}
	
	public void setCloseListener(View.OnClickListener listener) {
		this.closeListener = listener;
	}

	@Override
	protected RelativeLayout createRootLayout(Context context) {
		RelativeLayout content = new RelativeLayout(context);
		content.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 348), DensityUtils.dp2px(context, 348)));
		UiUtils.setRadiusRectangle(content, "#FFFFFFFF", DensityUtils.dp2px(context, 12));
		return content;
	}
	
	@Override
	protected void buildRoot(Context context) {
		
	}
	
	private void initCloseButton(Context context) {
		closeButton = new ImageView(context);
		// A generated id gives the list's BELOW rule something to point at, so the close button
		// has to be built before initCouponList reads its id.
		closeButton.setId(View.generateViewId());
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClick(v);
				}
			}
		});
		closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
		params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = DensityUtils.dp2px(context, 16);
        params.leftMargin = DensityUtils.dp2px(context, 16);
		rootView.addView(closeButton, params);
	}

	private void initCouponList(Context context, final List<CouponInfo> coupons) {
		ListView couponList = new ListView(context);
		couponList.setDividerHeight(0);
		couponList.setFooterDividersEnabled(false);
		couponList.setAnimationCacheEnabled(false);
		couponList.setSelector(new ColorDrawable(Color.parseColor("#00000000")));

		// The height is bounded by BELOW the icon and ALIGN_PARENT_BOTTOM: with a 16dp icon
		// margin, a 12dp icon and a 16dp list margin, the list starts 44dp from the top and ends
		// 16dp above the bottom.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, closeButton.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 16));
		rootView.addView(couponList, params);

		couponList.setAdapter(new BaseAdapter() {
			@Override
			public Object getItem(int position) {
				return getCoupon(position);
			}

			@Override
			public int getCount() {
				// Reads the captured list directly, so a null list throws here.
				return coupons.size();
			}

			public CouponInfo getCoupon(int position) {
				return coupons.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CouponItemView itemView;
				// A recycled row carries its CouponItemView in its tag, so a new item view is
				// built only for rows the ListView has not made yet.
				if (convertView == null) {
					itemView = new CouponItemView(CouponListDialog.this.context);
					convertView = itemView.getRootView();
					convertView.setTag(itemView);
				} else {
					itemView = (CouponItemView) convertView.getTag();
				}

				// Every field is set on each bind because a reused row would otherwise keep the
				// previous coupon's tag, selection and icon.
				if (position < coupons.size()) {
					itemView.setTitle(getCoupon(position).getCouponName());
					itemView.setTagText("");
					itemView.setSelected(false);
					itemView.setIconImage("pay_icon_coupon_history.png");
				}

				return convertView;
			}
		});
	}
}
