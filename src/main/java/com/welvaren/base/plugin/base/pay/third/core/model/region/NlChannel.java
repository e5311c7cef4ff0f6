/*
 * Region returning "Netherlands" and "EUR" as its fixed display name and currency, the same
 * currency code as the France and Germany regions.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Netherlands channel
 * 
 */
public class NlChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Netherlands";
    }

    @Override
    public String getCurrencyCode() {
        return "EUR";
    }
}
