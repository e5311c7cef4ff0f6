/*
 * Panel interface for CouponPresenter that adds nothing beyond PayPanel.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface CouponView extends PayPanel {

}
