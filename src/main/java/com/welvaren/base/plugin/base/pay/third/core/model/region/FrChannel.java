/*
 * Region that reports the constant display name "France" and currency code "EUR"; products and
 * selections live in the Region base.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * France channel
 * 
 */
public class FrChannel extends Region {

    @Override
    public String getDisplayName() {
        return "France";
    }

    @Override
    public String getCurrencyCode() {
        return "EUR";
    }
}
