/*
 * Fixed set of payment channel identifiers, one constant per channel, from which payment code
 * picks the channel that a payment goes through.
 */
package com.welvaren.base.plugin.base.pay.third.core.constants;

/**
 * 支付参数 - 支付渠道字典
 */
public enum PayChannel {
    GMOL,
    EASY2PAY,
    PAYPAL,
    MYCARD_INGAME,
    MYCARD_BILLING,
    MYCARD_KOUDIAN,
    CODAPAY,
    PAGSMILE,
    UPAY,
    TRAVELLET,
    PLATMONEY,
    XSOLLA,
    AIRWALLEX,
    PAYERMAX,
    NAVERPAY,
    WELCOMEPAY,
    ALIPAY,
    ADYENPAY,
    SSJJCARD,
    EBANX,
    FUNTAP,
    BREEZE,
    AIRWALLEX_GOOGLEPAY,
    BREEZE_GOOGLEPAY
}
