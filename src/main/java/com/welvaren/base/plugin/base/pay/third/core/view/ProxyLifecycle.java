/*
 * Declares a package-private PayPanel subtype, which PayController receives as its page.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface ProxyLifecycle extends PayPanel {
}
