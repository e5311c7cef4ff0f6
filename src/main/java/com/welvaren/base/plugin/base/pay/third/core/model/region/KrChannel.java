/*
 * Region fixed to display name "Korea" and currency code "KRW"; it adds no fields and overrides
 * only the two abstract getters.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Korea channel
 * 
 */
public class KrChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Korea";
    }

    @Override
    public String getCurrencyCode() {
        return "KRW";
    }
}
