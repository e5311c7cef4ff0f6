/*
 * Fixed set of payment modes, with NONE declared first before the actual payment kinds.
 */
package com.welvaren.base.plugin.base.pay.third.core.constants;

/**
 * 支付参数 - 支付方式
 */
public enum PayType {
    NONE,
    /**
     * 正常商品支付
     */
    NORMAL,
    /**
     * 点卡充值
     */
    POINT_CARD,
    POINT_CARD2,

    /**
     * 平台币充值
     */
    PLATFORM_COIN,

    JS_SDK,

    SDK

}
