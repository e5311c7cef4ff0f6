package com.welvaren.base.plugin.base.pay.third.core.view.listener;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

/**
 * Lets a channel row act as a pay panel whose hint, selection, price and title can be set, and
 * that can be reset.
 */
public interface ChannelItemListener extends PayPanel {
    void setHint(String key, String value);
    void setSelected(boolean selected);
    void setPrice(String price, String discountedPrice);
    void setTitle(String title);
    void reset();
}
