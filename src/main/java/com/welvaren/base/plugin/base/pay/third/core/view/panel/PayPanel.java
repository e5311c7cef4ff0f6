package com.welvaren.base.plugin.base.pay.third.core.view.panel;

/**
 * 支付面板接口，作为支付面板的公共类型存在（不要求实现具体方法）
 */
public interface PayPanel {
}
