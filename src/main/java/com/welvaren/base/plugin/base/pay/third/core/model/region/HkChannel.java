/*
 * Region returning the fixed literals "Hong Kong/Macau" and "HKD"; the display name is independent
 * of the name set through setName.
 */
package com.welvaren.base.plugin.base.pay.third.core.model.region;

import com.welvaren.base.plugin.base.pay.third.core.model.Region;

/**
 * Hong Kong/Macau channel
 * 
 */
public class HkChannel extends Region {

    @Override
    public String getDisplayName() {
        return "Hong Kong/Macau";
    }

    @Override
    public String getCurrencyCode() {
        return "HKD";
    }
}
