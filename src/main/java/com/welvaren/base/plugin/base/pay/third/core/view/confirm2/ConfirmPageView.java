/*
 * Typed view contract that ConfirmPresenter is bound to; adds nothing to PayPanel.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.confirm2;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface ConfirmPageView extends PayPanel {
}
