/*
 * Region fixed to display name "Russia" and currency code "RUB"; products and selections are
 * managed by inherited Region methods.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Russia channel
 * 
 */
public class RuChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Russia";
    }

    @Override
    public String getCurrencyCode() {
        return "RUB";
    }
}
