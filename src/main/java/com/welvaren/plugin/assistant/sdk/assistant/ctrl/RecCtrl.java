/*
 * On click, notifies the plugin with base and showRec and then logs an assi_fblive event.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.common.EventLogger;

public class RecCtrl {
	static class RecClickListener implements View.OnClickListener {
        Context context;

        RecClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // No bundle is attached, so the notification carries only its two names.
            Plugin.getInstance().notifyChanged("base", "showRec", null);
            EventLogger.logEvent(context, "assi_fblive", "FB直播", "");
        }
    }
}
