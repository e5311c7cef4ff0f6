/*
 * Turns a click on a pay entry into a plugin notification that carries the amount from the event's
 * PayInfo.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.PayInfo;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class PayCtrl {
	static class PayClickListener implements View.OnClickListener {
        Context context;
        PayInfo payInfo;

        PayClickListener(Context context, Event e) {
            this.context = context;
            payInfo = (PayInfo) e.eventData;
        }

        @Override
        public void onClick(View v) {
        	Logger.info("sdk", "show_pay, "+payInfo.money);
			// The amount travels as an int under the _ssjj_money_ key, sent with the base and pay
			// names to Plugin.notifyChanged.
			Bundle bundle = new Bundle();
			bundle.putInt("_ssjj_money_", payInfo.money);
            Plugin.getInstance().notifyChanged("base", "pay", bundle);
        }
    }
}
