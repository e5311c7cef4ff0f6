/*
 * Region with fixed display name "U.S." and currency code "USD", the same code returned by the
 * Global and Arab Gulf regions.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * USA channel
 * 
 */
public class UsChannel extends Region {

    @Override
    public String getDisplayName() {
        return "U.S.";
    }

    @Override
    public String getCurrencyCode() {
        return "USD";
    }
}
