/*
 * Fixed-value Region: getDisplayName always gives "Arab Gulf" and getCurrencyCode "USD", while the
 * product and selection lists come from Region.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Arab Gulf channel
 * 
 */
public class ArabGulfChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Arab Gulf";
    }

    @Override
    public String getCurrencyCode() {
        return "USD";
    }
}
