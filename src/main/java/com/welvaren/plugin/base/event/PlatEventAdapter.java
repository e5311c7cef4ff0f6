/*
 * Supplies the event sender for the base adapter; each getEventBehavior call returns a new
 * PlatPurchaseEventBehavior.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.BaseEventAdapterImpl;
import com.welvaren.base.plugin.base.event.EventSender;

public class PlatEventAdapter extends BaseEventAdapterImpl {

	private static final String TAG = "PlatEventAdapterImpl";
	
	@Override
	public EventSender getEventBehavior() {
		return new PlatPurchaseEventBehavior();
	}
}
