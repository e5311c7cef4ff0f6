/*
 * Listener with four hooks: start and finish take no arguments, one receives a CouponBundle, and
 * one receives an error message.
 */
package com.welvaren.base.plugin.base.pay.third.core.callback;

import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;

public interface PayCallback {
    void onStart();

    void onSelected(CouponBundle bundle);

    void onError(String msg);

    void onFinish();
}
