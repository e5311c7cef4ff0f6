/*
 * Exposes PayPageHelper in this package, adding or overriding nothing.
 */
package com.welvaren.plugin.base.pay;

import com.welvaren.base.plugin.base.pay.PayPageHelper;

public class PlatPaymentAdapter extends PayPageHelper {
}
