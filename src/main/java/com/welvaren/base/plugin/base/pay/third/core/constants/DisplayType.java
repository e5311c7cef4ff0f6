package com.welvaren.base.plugin.base.pay.third.core.constants;

/**
 * 支付枚举类型
 *
 */
public enum DisplayType {
    /**
     * 中心
     */
    TYPE_CENTER,
    
    /**
     * 中心无遮罩
     */
    TYPE_CENTER_WITHOUT_MASK,
    /**
     * 全屏
     */
    TYPE_FULL_SCREEN
}
