/*
 * Region returning the literals "India" and "INR" for display name and currency; all other state
 * is inherited from Region.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * India channel
 * 
 */
public class IndiaChannel extends Region {

    @Override
    public String getDisplayName() {
        return "India";
    }

    @Override
    public String getCurrencyCode() {
        return "INR";
    }
}
