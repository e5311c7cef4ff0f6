/*
 * Listener with three outcomes: two receive a DiscountInfo, one receives only a message string,
 * and none returns a value.
 */
package com.welvaren.base.plugin.base.pay.third.core.callback;

import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;

public interface ResultCallback {
    void onSuccess(DiscountInfo discountInfo);

    void onError(String msg);

    void onFailure(DiscountInfo discountInfo);

}
