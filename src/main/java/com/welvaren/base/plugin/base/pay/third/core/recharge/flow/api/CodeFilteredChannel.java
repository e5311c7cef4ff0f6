/*
 * Abstract layer that fixes the startPay and createRequestParams contract for its subclasses. It
 * also provides isListedCode, which the in-app web-view channels use to decide whether a billing
 * number is handed to the web view.
 */
package com.welvaren.base.plugin.base.pay.third.core.recharge.flow.api;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.recharge.flow.PayChannelBase;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.query.RequestParams2;

/**
 * 根据商品code过滤渠道
 */
public abstract class CodeFilteredChannel extends PayChannelBase {

    /**
     * 检查code是否在指定列表中
     */
    protected boolean isListedCode(int code) {
        // Linear scan over eleven fixed codes, with the array rebuilt on every call; for example,
        // 10601 returns true and 10701 returns false.
        int[] validCodes = {10301, 10302, 10303, 10401, 10501, 10601, 10602, 10801, 10901,11501,12101};

        for (int validCode : validCodes) {
            if (validCode == code) {
                return true;
            }
        }
        return false;
    }

    public abstract void startPay(Context context, AbstractPayView holder, PayView payView,
                                  WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode);

    /**
     * 创建请求参数
     */
    protected abstract RequestParams2 createRequestParams(Context context, WelvarenTradeInfo info, String payTypeKey, Product product, String couponCode);
}
