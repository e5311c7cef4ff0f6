/*
 * Opens a CouponListDialog in the centre display slot and dismisses that same slot when the
 * dialog's close icon is tapped. A back press while a popup is showing calls onCouponsShown, whose
 * body is empty, so the popup stays up. Without a popup, a back press closes the whole pay panel
 * through panelCallback.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;

import java.util.List;

public class CouponPresenter extends AbstractPayHandler<CouponView>{
	public CouponPresenter(CouponView panel, PayView holdable) {
		super(panel, holdable);
	}

	public void onCouponsShown() {
         
	}

	public void showCouponList(Context context, final List<CouponInfo> coupons) {
		CouponListDialog couponListDialog = new CouponListDialog(context, coupons);

		couponListDialog.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelCallback.dismissDialog(DisplayType.TYPE_CENTER);
			}
		});

        panelCallback.showDialog(couponListDialog, DisplayType.TYPE_CENTER);
	}
	
	
	public void onBackPressed() {
		if (panelCallback.isPopupShowing()){
			onCouponsShown();
		} else {
			panelCallback.close();
		}
	}
}
