/*
 * Base for handlers that pair a typed panel, any PayPanel implementation, with the PayView
 * callback they report to; both are fixed at construction.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.panel;

import com.welvaren.base.plugin.base.pay.third.core.view.PayView;

/**
 * 抽象面板处理器：在构造时拿到具体面板实例（T extends PayPanel）和回调
 */
public abstract class AbstractPayHandler<T extends PayPanel> {

    // 回调接口
    protected PayView panelCallback;

    // 面板
    protected T panel;

    /**
     * 构造：直接接收 panel 与 callback
     */
    public AbstractPayHandler(T panel, PayView panelCallback) {
        this.panelCallback = panelCallback;
        this.panel = panel;
    }
}
