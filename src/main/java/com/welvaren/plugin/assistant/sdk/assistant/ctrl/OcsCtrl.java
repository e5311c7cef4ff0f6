/*
 * Opens the shared ChatWindow on click, configured from the OcsConfig carried by the event.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.ocs.ChatWindow;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.OcsConfig;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class OcsCtrl {
	static class OcsClickListener implements View.OnClickListener {
        Context context;
        OcsConfig config;

        OcsClickListener(Context context, Event e) {
            this.context = context;
            config = (OcsConfig) e.eventData;
        }

        @Override
        public void onClick(View v) {
        	Logger.info("sdk","show_ocs");
            // The names cross over: welcomeText becomes the hint text, welcomeKf the welcome text,
            // waitingText the offline text and waitingTime the reply timeout, all set before show.
            ChatWindow w = ChatWindow.getInstance();
            w.setHintText(config.welcomeText);
            w.setWelcomeText(config.welcomeKf);
            w.setOfflineText(config.waitingText);
            w.setReplyTimeout(config.waitingTime);
            w.show(context);
        }
    }
}
