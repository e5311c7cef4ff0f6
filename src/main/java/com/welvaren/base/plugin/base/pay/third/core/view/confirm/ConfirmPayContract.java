/*
 * Marker contract: the confirm panel is a PayPanel and adds no methods of its own.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface ConfirmPayContract extends PayPanel {

}
