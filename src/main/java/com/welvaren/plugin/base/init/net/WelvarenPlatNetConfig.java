/*
 * SiteConfig subclass whose two-argument constructor adds no work beyond SiteConfig's no-argument
 * constructor.
 */
package com.welvaren.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.SiteConfig;

public class WelvarenPlatNetConfig extends SiteConfig {

    public WelvarenPlatNetConfig(Context context, boolean haiwai) {
    }
}
