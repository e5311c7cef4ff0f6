/*
 * Single-method listener that hands a CouponBundle to the implementer and gets nothing back.
 */
package com.welvaren.base.plugin.base.pay.third.core.callback;

import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;

public interface OrderCallback {
    void onOrder(CouponBundle bundle);
}
