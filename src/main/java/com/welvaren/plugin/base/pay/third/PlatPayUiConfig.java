/*
 * Reuses PayUiConfig in this package, with no fields or methods added.
 */
package com.welvaren.plugin.base.pay.third;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;

public class PlatPayUiConfig extends PayUiConfig {
}
