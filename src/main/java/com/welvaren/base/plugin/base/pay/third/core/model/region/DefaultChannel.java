/*
 * Region returning the literals "Global" and "USD"; everything else, including the selected list,
 * is inherited unchanged from Region.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Default channel
 * 
 */
public class DefaultChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Global";
    }

    @Override
    public String getCurrencyCode() {
        return "USD";
    }
}
