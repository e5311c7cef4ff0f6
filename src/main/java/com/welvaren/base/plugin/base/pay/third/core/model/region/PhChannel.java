/*
 * Region with constant display name "Philippines" and currency code "PHP"; it overrides just the
 * two abstract getters of Region.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Philippines channel
 * 
 */
public class PhChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Philippines";
    }

    @Override
    public String getCurrencyCode() {
        return "PHP";
    }
}
