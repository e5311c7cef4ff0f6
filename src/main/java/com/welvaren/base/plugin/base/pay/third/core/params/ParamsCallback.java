package com.welvaren.base.plugin.base.pay.third.core.params;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 参数回调接口
 *
 */
public interface ParamsCallback {
    
    /**
     * 设置参数完成回调
     *
     * @param inputParams 支付参数
     */
    void onParams(SsjjHaiWaiParams inputParams);
}
