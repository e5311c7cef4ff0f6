/*
 * Lets ChildChannelPresenter redraw the channel list and recolour the confirm button.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.childchannel;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface ChildChannelView extends PayPanel {
	void refreshList();
	void setConfirmEnabled(boolean enabled);
}
