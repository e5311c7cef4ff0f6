/*
 * Tells whether a trade is paid in platform currency by matching its currency code.
 */
package com.welvaren.base.plugin.base.pay.third.core.util;

import com.welvaren.net.WelvarenTradeInfo;

/**
 * 币种工具
 */
public class CurrencyUtil {

    /**
     * 是否平台币交易
     */
    public static boolean isPlatMoney(WelvarenTradeInfo payInfo) {
        // With the constant as the receiver, a null currencyCode gives false, but a null payInfo
        // still throws.
        return "PLAT_MONEY".equals(payInfo.currencyCode);
    }

}
